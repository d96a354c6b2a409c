/*
 * Carries a request from one user to another: name, description, amount, integer status and type
 * codes, and optional bank account, network data and local currency details. generate builds an
 * instance in one call, mapping toUser to requestTo and fromUser to requestFrom. writeToParcel and
 * the protected Parcel constructor transfer the same fields in the same order.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.chat.models.NetworkDataModel;

import java.io.Serializable;

public class TransactionRequest implements Parcelable, Serializable {

    public String name;
    public String description;
    public UserModel requestTo;
    public UserModel requestFrom;

    public BankAccount bankAccount;
    public NetworkDataModel networkDataModel;
    public LocalCurrencyModel currencyModel;

    public String amount;

    public int status;
    public int type;

    public TransactionRequest(){

    }

    /**
     * Every argument is stored as given with no checks, so nulls pass straight through; the
     * parameter order puts toUser before fromUser.
     */
    public static TransactionRequest generate(String name, String description, UserModel toUser, UserModel fromUser, String amount, int status , BankAccount bankAccount, NetworkDataModel networkDataModel, int type, LocalCurrencyModel currencyModel){
        TransactionRequest transactionRequest = new TransactionRequest();
        transactionRequest.name = name;
        transactionRequest.description = description;
        transactionRequest.amount = amount;
        transactionRequest.requestTo = toUser;
        transactionRequest.requestFrom = fromUser;
        transactionRequest.status = status;

        transactionRequest.bankAccount = bankAccount;
        transactionRequest.networkDataModel = networkDataModel;
        transactionRequest.type = type;
        transactionRequest.currencyModel = currencyModel;

        return transactionRequest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two mechanisms are mixed here: the users, network data and currency are parceled, while
     * bankAccount is serialized, so the reader must call readSerializable at exactly that
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.amount);
        dest.writeParcelable(this.requestTo, flags);
        dest.writeParcelable(this.requestFrom, flags);
        dest.writeInt(this.status);

        dest.writeSerializable(this.bankAccount);
        dest.writeParcelable(this.networkDataModel, flags);
        dest.writeInt(this.type);
        dest.writeParcelable(this.currencyModel, flags);
    }

    protected TransactionRequest(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.amount = in.readString();
        this.requestTo = in.readParcelable(UserModel.class.getClassLoader());
        this.requestFrom = in.readParcelable(UserModel.class.getClassLoader());
        this.status = in.readInt();

        // The cast assumes the serialized object in this slot is a BankAccount. From here on the
        // reads must follow the write order: status, bankAccount, networkDataModel, type,
        // currencyModel.
        this.bankAccount = (BankAccount) in.readSerializable();
        this.networkDataModel = in.readParcelable(NetworkDataModel.class.getClassLoader());
        this.type = in.readInt();
        this.currencyModel = in.readParcelable(LocalCurrencyModel.class.getClassLoader());
    }

    public static final Creator<TransactionRequest> CREATOR = new Creator<TransactionRequest>() {
        @Override
        public TransactionRequest createFromParcel(Parcel source) {
            return new TransactionRequest(source);
        }

        @Override
        public TransactionRequest[] newArray(int size) {
            return new TransactionRequest[size];
        }
    };
}
