/*
 * Binds a chat message that carries a payment request into its row: title, description, payer
 * line, amount lines, and either a status strip or a pair of action buttons. The constructor
 * caches every child view once. bindItem runs after the base bind has set message, then fills the
 * views from message.attributes.request and reattaches both button listeners. What is shown
 * depends on three inputs: the request status code, whether the current user sent the message, and
 * whether requestFrom's id equals the session user id.
 */
package chat.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.adapter.MessageAdapter;
import app.session.UserSession;
import app.util.CurrencyFormatter;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.LocalCurrencyModel;
import com.beldetix.flom.networking.models.TransactionRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RequestViewHolder extends MessageViewHolder {


    ImageView requestStatusIcon;
    TextView statusText;
    RelativeLayout statusLayout;
    Button leftButton;
    Button rightButton;
    LinearLayout buttonArea;

    private final TextView fromView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView amountView;
    private final TextView fromAmountView;
    boolean isHighlighted = false;


    /**
     * Each child view is looked up by id once so every rebind can reuse it; the layout needs all
     * these ids, or bindItem fails on a null view.
     */
    public RequestViewHolder(View contentView, MessageAdapter adapter) {
        super(contentView, adapter);

        titleView = contentView.findViewById(R.id.title_request_tv);
        fromView = contentView.findViewById(R.id.from_tv);
        descriptionView = contentView.findViewById(R.id.desc_request_tv);
        amountView = contentView.findViewById(R.id.request_amount_tv);
        fromAmountView = contentView.findViewById(R.id.request_from_amount_tv);
        buttonArea = contentView.findViewById(R.id.ll_button_area);
        leftButton = contentView.findViewById(R.id.btn_left);
        rightButton = contentView.findViewById(R.id.btn_right);
        statusLayout = contentView.findViewById(R.id.rl_request_status);
        requestStatusIcon = contentView.findViewById(R.id.img_status);
        statusText = contentView.findViewById(R.id.tv_status);
    }

    @Override
    public void bindItem(int position) {
        super.bindItem(position);
        // A message without request attributes leaves every view as the previous bind left it,
        // since nothing here resets them on a recycled row.
        if (message.attributes != null && message.attributes.request != null) {
            // Computed once per bind; it drives the status display and is captured by both click
            // listeners below.
            boolean isMine = isMessageFromUser(message, adapter.currentUser);
            TransactionRequest requestModel = message.attributes.request;
            // Type 4 gets a fixed localized title in place of the request's name.
            if (requestModel != null && requestModel.type == 4) {
                titleView.setText(R.string.requesting_data);
            } else {
                titleView.setText(requestModel.name);
            }
            descriptionView.setText(message.attributes.request.description);
            // requestFrom must be non-null here; its name fills the "from <name>" line.
            fromView.setText(String.format("from %s", message.attributes.request.requestFrom.name));

            LocalCurrencyModel currencyModel = message.attributes.request.currencyModel;
            // US symbols, thousands grouping and exactly two fraction digits (the pattern caps at
            // two, the minimum is set to two), so 1234.5 formats as "1,234.50".
            DecimalFormat format = new DecimalFormat("###,###.##", new DecimalFormatSymbols(Locale.US));
            format.setMinimumFractionDigits(2);
            // With a currency model, the main line first shows amount converted by usdToLocal. If
            // the model's symbol differs from the app's symbol, localAmount is added in
            // parentheses with the model's symbol.
            if (currencyModel != null && currencyModel.currencySymbol != null) {

                amountView.setText(String.format("%s%s", CurrencyFormatter.getSymbol(), CurrencyFormatter.usdToLocal(String.valueOf(currencyModel.amount))));

                if (!currencyModel.currencySymbol.equals(CurrencyFormatter.getSymbol())) {
                    fromAmountView.setText(String.format("(%s%s)", currencyModel.currencySymbol, format.format(currencyModel.localAmount)));
                    fromAmountView.setVisibility(View.VISIBLE);
                } else {
                    // When the symbols match, the main line is replaced by localAmount formatted
                    // directly and the bracketed line is hidden. The shown text, symbol included,
                    // is then written back into request.amount, so later reads of amount see that
                    // string.
                    amountView.setText(String.format("%s%s", CurrencyFormatter.getSymbol(), format.format(currencyModel.localAmount)));
                    fromAmountView.setVisibility(View.GONE);
                    message.attributes.request.amount = amountView.getText().toString();

                }

            } else {
                // Without a model or symbol, amount is read as a string: usdToLocal feeds the main
                // line, and usdToNgn feeds the bracketed line after the usd label.
                amountView.setText(String.format("%s%s", CurrencyFormatter.getSymbol(), CurrencyFormatter.usdToLocal(message.attributes.request.amount)));
                fromAmountView.setText(String.format("(%s%s)", adapter.context.getString(R.string.usd), CurrencyFormatter.usdToNgn(message.attributes.request.amount)));
                fromAmountView.setVisibility(View.VISIBLE);
            }


            // Status 1: the payer who did not send the message gets refuse/pay buttons with no
            // strip and no from line. Everyone else gets the "requested" strip without an icon.
            if (message.attributes.request.status == 1) {
                statusLayout.setVisibility(View.VISIBLE);
                if (!isMine && message.attributes.request.requestFrom._id.equals(UserSession.getUserId())) {

                    statusLayout.setVisibility(View.GONE);
                    leftButton.setText(adapter.context.getString(R.string.refuse));
                    rightButton.setText(adapter.context.getString(R.string.pay));
                    buttonArea.setVisibility(View.VISIBLE);
                    fromView.setVisibility(View.GONE);
                } else {
                    buttonArea.setVisibility(View.GONE);
                    statusText.setText(adapter.context.getString(R.string.requested));
                    requestStatusIcon.setVisibility(View.GONE);
                    fromView.setVisibility(View.VISIBLE);
                    // The from line is dropped when the title already equals the requester's name,
                    // so the name is not shown twice.
                    if (titleView.getText().toString().equals(message.attributes.request.requestFrom.name))
                        fromView.setVisibility(View.GONE);
                }
            } else {
                // Any other status shows the strip and the from line. Status 3 gets the in-process
                // text and icon. Every remaining value is displayed as refused, and only the
                // sender is offered edit/repeat buttons.
                buttonArea.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                fromView.setVisibility(View.VISIBLE);
                if (message.attributes.request.status == 3) {
                    statusText.setText(adapter.context.getString(R.string.payment_in_process));
                    statusText.setVisibility(View.VISIBLE);
                    requestStatusIcon.setVisibility(View.VISIBLE);
                    requestStatusIcon.setImageResource(2131233881);
                } else {
                    //rejected
                    statusText.setText(adapter.context.getString(R.string.refused));
                    requestStatusIcon.setVisibility(View.VISIBLE);
                    requestStatusIcon.setImageResource(2131233983);
                    if (isMine) {
                        leftButton.setText(adapter.context.getString(R.string.edit));
                        rightButton.setText(adapter.context.getString(R.string.repeat));
                        buttonArea.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Listeners are reattached on every bind so they capture this bind's message and
            // isMine. Mine calls onOfferAccepted. Otherwise the status strip is shown and onOfferRejected is called.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing while the adapter has no optionsListener.
                    if (adapter.optionsListener != null) {
                        if (isMine) {
                            adapter.optionsListener.onOfferAccepted(message);
                        } else {
                            // The strip is made visible before the listener is called, so the row
                            // reacts to the tap without waiting for a rebind.
                            statusLayout.setVisibility(View.VISIBLE);
                            adapter.optionsListener.onOfferRejected(message);
                        }
                    }
                }
            });


            // Both call onRequestAccepted.
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.optionsListener != null) {
                        if (isMine) {
                            adapter.optionsListener.onRequestAccepted(message);
                        } else {
                            adapter.optionsListener.onRequestAccepted(message);
                        }
                    }
                }
            });
        }
    }
}
