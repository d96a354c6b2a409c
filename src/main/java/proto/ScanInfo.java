/*
 * Holds a title, description, enabled flag, budget and level behind a shared default instance
 * created in the static block and registered through g3_2.A. The getters read fields directly,
 * except getLevelValue, which normalizes the level through ScanLevel. G dispatches runtime
 * requests by number, returning the initialization flag, a g3_2.x result, a fresh instance, a
 * ScanInfoBuilder or the default instance.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.g3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r4_2;

public final class ScanInfo extends g3_2 implements r4_2 {
    static final ScanInfo DEFAULT_INSTANCE;
    private boolean enabled_;
    private String title_ = "";
    private String description_ = "";
    private int budget_;
    private int level_;
    /**
     * Starts at 2 and is overwritten only by the default branch of G, which stores 0 or 1.
     */
    private byte memoizedIsInitialized = 2;

    static {
        ScanInfo scanInfo = new ScanInfo();
        DEFAULT_INSTANCE = scanInfo;
        g3_2.A(ScanInfo.class, scanInfo);
    }

    private ScanInfo() {
    }

    public static ScanInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public final String getDescription() {
        return description_;
    }

    // Answers the message runtime's requests, selected by operation index.
    @Override
    protected final Object G(int methodToInvoke, Object arg0, Object arg1) {
        // Cases are shifted by one: methodToInvoke 1 returns the flag, 3 the g3_2.x result, 4 a
        // new ScanInfo, 5 a builder, 6 the default; 2 and any other value fall to default.
        switch (methodToInvoke - 1) {
            case 0:
                return memoizedIsInitialized;
            case 2:
                Object[] objects = new Object[]{"", "", "", ListUtils.EMPTY, "", ""};
                String info =
                        "";
                return g3_2.x(DEFAULT_INSTANCE, info, objects);
            case 3:
                return new ScanInfo();
            case 4:
                return new ScanInfoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }


    public final String getTitle() {
        return title_;
    }


    public final int getLevelValue() {
        int value = ScanLevel.forNumber(level_);
        // A zero from ScanLevel.forNumber is replaced by 1, so this never returns 0; for example,
        // when forNumber(level_) returns 0 the caller gets 1, while 3 passes through as 3.
        return value == 0 ? 1 : value;
    }

}
