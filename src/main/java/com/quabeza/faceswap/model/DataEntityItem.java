package com.quabeza.faceswap.model;

import java.io.Serializable;
import java.util.List;

/**
 * One category of assets/data.json, parsed by Gson.
 */
public class DataEntityItem {
    public List<Img> imgs;

    public static class Img implements Serializable {
        /** Mipmap name of a bundled template; empty for the user's own ones. */
        public String name = "";
        /** File of the user's own template. */
        public String path = "";
        /** Mipmap id looked up from name; 0 when loaded from path. */
        public int src;
        /** 1 for templates that need a subscription. */
        public int is_vip;

        public int is_vip() {
            return is_vip;
        }
    }
}
