/*
 * Declares a two-callback contract for reacting when the app moves to background or foreground.
 */
package io.greenhouse.recruiting;

public interface AppLifecycleState {

    public abstract void onBackground();
    public abstract void onForeground();
}
