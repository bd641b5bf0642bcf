/*
 * Stand-in for the support library's Fragment, which is not served. AndPermission's overloads
 * name it; the Context path the app takes never touches it.
 */
package android.support.v4.app;

public class Fragment {
}
