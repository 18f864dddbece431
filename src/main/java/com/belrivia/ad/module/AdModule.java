/*
 * Module hook: initialize hands its context to the shared VerveHandler instance, and the
 * configuration-fetched callback does nothing.
 */
package com.belrivia.ad.module;

import com.belrivia.ad.VerveHandler;
import com.belrivia.internal.api.VerveContext;
import com.belrivia.internal.api.VerveModule;

public class AdModule implements VerveModule {

    @Override
    public void initialize(VerveContext context) {
        VerveHandler.getInstance().setVerveContext(context);
    }

    @Override
    public void onDidFetchConfiguration() {
    }
}
