package com.google.firebase.dynamiclinks;

public final class R {

    private R() {
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class raw {
        private raw() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] a = {
            16843173, 16843551, 16844359, 2130968632, 2130969506
        };

        public static final int[] b = {
            2130969505,
            2130970117
        };

        public static final int[] c = {
            16842931, 2130969521, 2130969522,
            2130969523, 2130969572, 2130969582, 2130969583
        };

        public static final int[] d = {
            2130969357, 2130969358, 2130969359, 2130969360, 2130969361,
            2130969362, 2130969363
        };

        public static final int[] e = {
            16844082, 16844083, 16844095, 16844143, 16844144,
            2130969355, 2130969364, 2130969365, 2130969366, 2130970343
        };

        public static final int[] f = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                16843265, 16843275, 16844048, 16844049, 16844050,
                16844051
        };

        public static final int[] g = {
            16843173, 16844052
        };

        public static final int[] h = {
            2130968902,
            2130969441, 2130969442
        };

        public static final int[] i = {
            2130968794, 2130968992, 2130969989
        };

        private styleable() {
        }
    }
}
