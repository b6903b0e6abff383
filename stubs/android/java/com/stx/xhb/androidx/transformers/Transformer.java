// Stand-in for XBanner's (com.stx.xhb.androidx) page transformer choice, which no registry serves: only the
// Default (plain slide) the app passes to ui.view.XBanner.setPageTransformer.
package com.stx.xhb.androidx.transformers;

public enum Transformer {
    Default
}
