/*
 * Serializable holder for the shortcut item type that CommonModule stores, posts on EventBus and
 * forwards to JavaScript.
 */
package com.teldaro.guesthouse.bean;

import java.io.Serializable;

public class ShortcutClickInfo implements Serializable {

    public String shortcutItemType;

    public String getShortcutItemType() {
        return shortcutItemType;
    }

    public void setShortcutItemType(String shortcutItemType) {
        this.shortcutItemType = shortcutItemType;
    }
}
