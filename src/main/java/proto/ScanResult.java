/*
 * Carries sub-messages, enum numbers, a label and code string, list fields and a bit field of
 * presence flags, with one shared default instance created and registered in the static block.
 * Sub-message getters fall back to each type's default instance when the field is unset, enum
 * getters normalize through ScanState or ScanMode, and the has methods test single bits of
 * bitField0. ScanItemsBuilder writes into items directly, which is why that field is
 * package-private. G supplies the runtime with the initialization flag, new instances, builders
 * and a g3_2.x result built with FormatVerifier, StateVerifier and ApiCallback.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.g3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l1;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.m3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r4_2;

import java.util.List;

public final class ScanResult
        extends g3_2
        implements r4_2 {

    static final ScanResult DEFAULT_INSTANCE;

    static {
        ScanResult scanResult = new ScanResult();
        DEFAULT_INSTANCE = scanResult;
        g3_2.A(ScanResult.class, scanResult);
    }

    private ScanHeader header;
    private l1 config;
    private double weight;
    private UserUtils reader;
    private ImageLoader scanner;
    private ScanDevice device;
    private int stateValue;
    private ScanFooter footer;
    private MultiMessageSender settings;
    private EntityInsertionAdapter options;
    private ScanLimits limits;
    private ScanInfo profile;
    private int modeValue;
    /**
     * Presence bits read by the has methods: 16 label, 32 enabled, 64 weight, 128 limits, 256
     * settings, 512 options, 1024 tags, 2048 extras, 4096 code.
     */
    private int bitField0;
    private byte memoizedIsInitialized = 2;
    private f2_2 type = f2_2.u;
    private String label = "";
    /**
     * Package-private so ScanItemsBuilder can read and reassign it.
     */
    o3_2 items = g3_2.u();
    private m3_2 tags = g3_2.t();
    private String code = "";
    private o3_2 extras = g3_2.u();
    /**
     * Unlike the other fields this one starts true.
     */
    private boolean enabled = true;
    /**
     * Initialized after type, so it receives the same f2_2.u value that type holds at
     * construction.
     */
    private f2_2 defaultType = type;

    private ScanResult() {
    }

    public final int getStateValue() {
        int value = ScanState.forNumber(stateValue);
        // A 0 from ScanState.forNumber becomes 1, so the result is never 0.
        return value == 0 ? 1 : value;
    }

    public final int getItemsCount() {
        return items.size();
    }

    public final l1 getConfig() {
        l1 config_ = this.config;
        // Never returns null: an unset config yields l1.I() instead.
        return config_ == null ? l1.I() : config_;
    }

    public final ImageLoader getScanner() {
        ImageLoader scanner_ = this.scanner;
        return scanner_ == null ? ImageLoader.getDefaultInstance() : scanner_;
    }

    public final ScanHeader getHeader() {
        ScanHeader header_ = this.header;
        return header_ == null ? ScanHeader.getDefaultInstance() : header_;
    }

    public final ScanDevice getDevice() {
        ScanDevice device_ = this.device;
        return device_ == null ? ScanDevice.getDefaultInstance() : device_;
    }

    public final ScanFooter getFooter() {
        ScanFooter footer_ = this.footer;
        return footer_ == null ? ScanFooter.getDefaultInstance() : footer_;
    }

    public final MultiMessageSender getSettings() {
        MultiMessageSender settings_ = this.settings;
        return settings_ == null ? MultiMessageSender.getDefaultInstance() : settings_;
    }

    public final EntityInsertionAdapter getOptions() {
        EntityInsertionAdapter options_ = this.options;
        return options_ == null ? EntityInsertionAdapter.getDefaultInstance() : options_;
    }

    public final ScanLimits getLimits() {
        ScanLimits limits_ = this.limits;
        return limits_ == null ? ScanLimits.getDefaultInstance() : limits_;
    }

    public final ScanInfo getProfile() {
        ScanInfo profile_ = this.profile;
        return profile_ == null ? ScanInfo.getDefaultInstance() : profile_;
    }

    public final f2_2 getType() {
        return type;
    }

    public final String getLabel() {
        return label;
    }

    public final List getItemsList() {
        // Returns the stored list object itself, not a copy.
        return items;
    }

    public final boolean hasExtras() {
        // Example: bitField0 = 2064 (2048 + 16) makes hasExtras and hasLabel true and every other
        // has method false.
        return (bitField0 & 2048) != 0;
    }

    public final boolean hasLabel() {
        return (bitField0 & 16) != 0;
    }

    public final boolean hasCode() {
        return (bitField0 & 4096) != 0;
    }

    public final boolean hasEnabled() {
        return (bitField0 & 32) != 0;
    }

    public final boolean hasTags() {
        return (bitField0 & 1024) != 0;
    }

    public final boolean hasWeight() {
        return (bitField0 & 64) != 0;
    }

    public final boolean hasLimits() {
        return (bitField0 & 128) != 0;
    }

    public final boolean hasOptions() {
        return (bitField0 & 512) != 0;
    }

    public final boolean hasSettings() {
        return (bitField0 & 256) != 0;
    }

    public final int getModeValue() {
        int value = ScanMode.forNumber(modeValue);
        // Same normalization as getStateValue, through ScanMode: a 0 from forNumber is returned as
        // 1.
        return value == 0 ? 1 : value;
    }

    // Answers the message runtime's requests, selected by operation index.
    @Override
    protected final Object G(int methodToInvoke, Object arg0, Object arg1) {
        // Same shifted dispatch as ScanInfo.G: 1 returns the flag, 3 the g3_2.x result, 4 a new
        // ScanResult, 5 a ScanItemsBuilder, 6 the default; every other value resets the flag.
        switch (methodToInvoke - 1) {
            case 0:
                return memoizedIsInitialized;
            case 2:
                // FormatVerifier and StateVerifier instances and the ApiCallback.class entries are
                // handed to g3_2.x through this array.
                Object[] objects = new Object[]{"", "", FormatVerifier.INSTANCE, "", "", "", StateVerifier.INSTANCE, "", "", "", "", "", "", "", ApiCallback.class, "", "", ApiCallback.class, "", "", "", "", "", "", "", ""};

                String info =
                        "";
                return g3_2.x(DEFAULT_INSTANCE,
                        info,
                        objects);
            case 3:
                return new ScanResult();
            case 4:
                return new ScanItemsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Stores 1 when arg0 is non-null and 0 when it is null, replacing the starting 2.
                memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }
}
