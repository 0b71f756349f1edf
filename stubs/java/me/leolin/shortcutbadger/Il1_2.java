// Stand-in for outside code: ShortcutBadger, obfuscated name used by the tree. Own code, not the library's.
package me.leolin.shortcutbadger;

/**
 * Stand-in for ShortcutBadger's {@code ShortcutBadgeException} under the obfuscated name used by
 * the tree's copy of its helpers: a badge update could not be delivered.
 */
public class Il1_2 extends Exception {

    public Il1_2(String message) {
        super(message);
    }
}
