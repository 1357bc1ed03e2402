/*
 * Callbacks a login screen implements to show progress and error text.
 */
package io.greenhouse.recruiting.ui.login;

public interface LoginView {
    void clearError();
    void hideProgress();
    void setError(String error);
    void showProgress();
}
