// Stand-in for the imgsel image-selector library's camera config, which no registry serves: the builder only.
package com.yuyh.library.imgsel.config;

public class ISCameraConfig {

    public static class Builder {

        public ISCameraConfig build() {
            return new ISCameraConfig();
        }
    }
}
