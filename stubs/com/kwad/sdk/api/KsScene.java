// Stand-in for the Kuaishou ad and content SDK: what to load, a slot or content id and a width.
package com.kwad.sdk.api;

public class KsScene {
    final long posId;
    int width;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final KsScene scene;

        public Builder(long posId) {
            scene = new KsScene(posId);
        }

        public Builder width(int width) {
            scene.width = width;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
