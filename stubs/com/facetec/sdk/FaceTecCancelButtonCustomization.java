/* Stand-in for the FaceTec SDK (served by no registry): only the members this project calls. */
package com.facetec.sdk;

/** Where the session's cancel button stands and the image it shows. */
public class FaceTecCancelButtonCustomization {
    public enum ButtonLocation { TOP_LEFT }

    public int customImage;
    ButtonLocation location;

    public void setLocation(ButtonLocation location) {
        this.location = location;
    }
}
