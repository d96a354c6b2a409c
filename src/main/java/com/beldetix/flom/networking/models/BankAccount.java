/*
 * Holds one payment destination: bank account details, merchant terminal fields, lightning address
 * fields and a selection flag. It is Serializable and also Parcelable, and for a Parcel
 * readFromParcel and writeToParcel must list the same twelve values in the same order. getBankName
 * and getFormattedTerminalCode derive display text from the name fields.
 */
package com.beldetix.flom.networking.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.beldetix.flom.messenger.R;

import java.io.Serializable;

public class BankAccount implements Serializable, Parcelable {
    public String accountNumber;

    public String name;

    public String code;

    public String merchantCode;
    public String merchantName;
    public String businessName;
    public String accountId;
    public String lightningUserName;
    public String lightningAddress;
    public String lightningUrlEncoded;

    public boolean selected;

    /**
     * Sets only name, number and code; every other string stays null and selected stays false.
     */
    public BankAccount(String name, String accountNumber, String code) {
        this.name = name;
        this.accountNumber = accountNumber;
        this.code = code;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prefers bankName and falls back to name. It returns an empty string rather than null when
     * both are null or empty, so callers can show the result directly.
     */
    public String getBankName() {
        if (!TextUtils.isEmpty(bankName)) {
            return bankName;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        } else {
            return "";
        }
    }

    public String bankName;

    /**
     * With no name, the result is merchantCode alone with no colour; otherwise the text is
     * "merchantCode, name" with only the name coloured.
     */
    public Spannable getFormattedTerminalCode(Context context) {
        if (TextUtils.isEmpty(name)) {
            return new SpannableString(merchantCode);
        } else {

            String code = merchantCode + ", " + name;
            Spannable spannable = new SpannableString(code);

            // The span starts at the total length minus the name length, right after the comma and
            // space. Example: merchantCode "A12" and name "Shop" give "A12, Shop" of length 9, so
            // red_secondary covers positions 5 to 9.
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_secondary)),
                    code.length() - (name != null ? name.length() : 0), code.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannable;
        }
    }


    /**
     * Public so an existing instance can be refilled from a Parcel. The order must match
     * writeToParcel, and selected is one byte where any nonzero value means true.
     */
    public void readFromParcel(Parcel in) {
        this.merchantCode = in.readString();
        this.merchantName = in.readString();
        this.businessName = in.readString();
        this.name = in.readString();
        this.accountNumber = in.readString();
        this.accountId = in.readString();
        this.code = in.readString();
        this.selected = in.readByte() != 0;
        this.lightningUserName = in.readString();
        this.lightningAddress = in.readString();
        this.lightningUrlEncoded = in.readString();
        this.bankName = in.readString();
    }

    /**
     * CREATOR uses this constructor; it delegates to readFromParcel so both read paths share one
     * field order.
     */
    protected BankAccount(Parcel in) {
        this.readFromParcel(in);
    }

    @Override
    public String toString() {
        // Prints only name, accountNumber and code; the merchant and lightning fields are left
        // out.
        return "{'name':'" + name + "', 'accountNumber':'" + accountNumber + "', 'code':'" + code + "'}";
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.merchantCode);
        dest.writeString(this.merchantName);
        dest.writeString(this.businessName);
        dest.writeString(this.name);
        dest.writeString(this.accountNumber);
        dest.writeString(this.accountId);
        dest.writeString(this.code);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.lightningUserName);
        dest.writeString(this.lightningAddress);
        dest.writeString(this.lightningUrlEncoded);
        dest.writeString(this.bankName);
    }

    public static final Parcelable.Creator<BankAccount> CREATOR = new Parcelable.Creator<BankAccount>() {
        @Override
        public BankAccount createFromParcel(Parcel source) {
            return new BankAccount(source);
        }

        @Override
        public BankAccount[] newArray(int size) {
            return new BankAccount[size];
        }
    };
}
