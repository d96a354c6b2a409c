/*
 * Lists saved payment cards and reports row taps to a PaymentMethodClickListener. Each row shows a
 * brand logo chosen from the card name, the card number, and an expired marker. setData replaces
 * the whole list and redraws every row.
 */
package app.lists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SavedPaymentMethodItemBinding
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.SavedPaymentMethod
import java.util.Locale

class PaymentMethodAdapter(val onClickListener: PaymentMethodClickListener) : RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setData runs.
     */
    private var paymentMethods = ArrayList<SavedPaymentMethod>()

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        holder.bind(paymentMethods[position])
    }

    override fun getItemCount(): Int {
        return paymentMethods.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
        return PaymentMethodViewHolder(SavedPaymentMethodItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    fun setData(savedPaymentMethods: ArrayList<SavedPaymentMethod>) {
        this.paymentMethods = savedPaymentMethods
        // The old and new lists are not compared, so every visible row is redrawn.
        notifyDataSetChanged()
    }

    inner class PaymentMethodViewHolder(private val binding: SavedPaymentMethodItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(paymentMethod: SavedPaymentMethod) {
            // Both sides are lowercased with Locale.ROOT, so only letter case may differ. For
            // example "VISA" and "visa" both select visa_logo, while any other name, including
            // "Amex", gets the placeholder image.
            when (paymentMethod.creditCardName.lowercase(Locale.ROOT)) {
                "American Express".lowercase(Locale.ROOT) -> binding.cardLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.amex_logo))
                "MasterCard".lowercase(Locale.ROOT) -> binding.cardLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.mastercard_logo))
                "Visa".lowercase(Locale.ROOT) -> binding.cardLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.visa_logo))
                "Discover".lowercase(Locale.ROOT) -> binding.cardLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.discover_logo))
                "Diners".lowercase(Locale.ROOT) -> binding.cardLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.diners_logo))
                "JCB".lowercase(Locale.ROOT) -> binding.cardLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.jcb_logo))
                else -> binding.cardLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.img_card_placeholder))
            }
            // The card number is shown exactly as stored, with no masking or formatting added
            // here.
            binding.numberText.text = paymentMethod.creditCardNumber
            if (paymentMethod.expired) {
                binding.expiredText.visibility = View.VISIBLE
            }

            // The listener is on the whole row and captures this bind's paymentMethod, so binding
            // the row again points it at the new item.
            binding.root.setOnClickListener {
                onClickListener.onPaymentMethodClick(paymentMethod)
            }
        }
    }

    interface PaymentMethodClickListener {
        fun onPaymentMethodClick(paymentMethod: SavedPaymentMethod)
    }
}
