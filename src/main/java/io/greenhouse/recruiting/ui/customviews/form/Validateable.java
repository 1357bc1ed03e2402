package io.greenhouse.recruiting.ui.customviews.form;

/**
 * Use this interface for views to do ad-hoc field validation
 */
public interface Validateable {
    /**
     * @return true for a successful validation
     */
    boolean validate();
    /**
     * These only change how the view looks; validate decides which one to call.
     */
    void markInvalid();
    void markValid();
}
