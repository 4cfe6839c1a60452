package com.veltebex.model;

/**
 * A main menu row: its title, its icon and the screen it opens.
 */
public class MainMenuItem {
    private final int title;
    private final int iconRes;
    private final Class<?> screen;

    public MainMenuItem(int title, int iconRes, Class<?> screen) {
        this.title = title;
        this.iconRes = iconRes;
        this.screen = screen;
    }

    public int getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Class<?> getScreen() {
        return screen;
    }
}
