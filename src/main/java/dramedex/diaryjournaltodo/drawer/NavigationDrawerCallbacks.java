/*
 * Lets a drawer list report the position of a selected item.
 */
package dramedex.diaryjournaltodo.drawer;

public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
}
