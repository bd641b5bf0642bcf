package com.zenteza.game_hall;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * JPush message receiver.
 */
public class JPushMXReceiver extends JPushMessageReceiver {
}
