// Stand-in for JD's Kepler SDK, which no registry serves: the init callback the app implements.
package com.kepler.jd.Listener;

public interface AsyncInitListener {

    void onSuccess();

    void onFailure();
}
