/*
 * Holds a single private int index and declares no other members.
 */
package com.wellevia.activity.emoji;

public class EmojiCounter {
    private int index;

}
