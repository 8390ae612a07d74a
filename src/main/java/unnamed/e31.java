/*
 * Five constants whose ordinals run from TopBar at 0 to BottomBar at 4.
 */
package unnamed;

public enum e31 {
    TopBar,
    MainContent,
    Snackbar,
    Fab,
    BottomBar
}
