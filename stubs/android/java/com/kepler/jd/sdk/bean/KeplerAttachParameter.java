// Stand-in for JD's Kepler SDK, which no registry serves: the (empty) extra parameters the app passes.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
