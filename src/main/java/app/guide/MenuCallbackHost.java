package app.guide;

/**
 * The home menu's tile callback (InfoGridFragment hands it to MenuAdapter): a tile click reads the
 * menu fragment from it to start the tile's screen.
 */
public class MenuCallbackHost implements MenuAdapter.MenuCallback {
    /**
     * The menu adapter's tile clicks read the menu fragment from here.
     */
    public final InfoGridFragment menu;

    public MenuCallbackHost(InfoGridFragment menu) {
        this.menu = menu;
    }
}
