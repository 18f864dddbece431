package com.belrivia.internal.api;

/**
 * A module that the module host loads and hands its shared context.
 */
public interface VerveModule {

    /**
     * Receives the context whose ad configuration may carry the manifest JSON.
     */
    void initialize(VerveContext context);

    void onDidFetchConfiguration();
}
