package com.zenteza.game_hall;

import cn.jpush.android.service.JCommonService;

/**
 * service for JPush
 */
public class JPushMXService extends JCommonService {
}
