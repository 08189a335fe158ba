// Stands in for Google Play billing (com.android.billingclient.api): Play's billing service is not on these machines. The store's subscriptions are read from stubs/data/billing/subscriptions.json; it answers unpaid unless a test sets BillingClient.purchaseGranted.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** The client of the store: connects at once, lists the store's subscriptions, and ends a purchase unbought unless [purchaseGranted]. */
class BillingClient(private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object ProductType {
        const val SUBS = "subs"
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases(params: PendingPurchasesParams) = this
        fun build() = BillingClient(listener!!)
    }

    private val main = Handler(Looper.getMainLooper())

    fun startConnection(listener: BillingClientStateListener) {
        main.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    /** No service connection is held. */
    fun endConnection() {}

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        main.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), purchases()) }
    }

    /** The store's subscriptions among the asked products; an id the store does not hold is left out. */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val store = JSONArray(File(SUBSCRIPTIONS).readText())
        val held = (0 until store.length()).map { store.getJSONObject(it) }.map {
            ProductDetails(it.getString("productId"), ProductType.SUBS, it.getString("title"), it.getString("description"), listOf(
                ProductDetails.SubscriptionOfferDetails(it.getString("offerToken"), ProductDetails.PricingPhases(listOf(ProductDetails.PricingPhase(it.getString("formattedPrice")))))))
        }
        val found = held.filter { product -> params.productList.any { it.productId == product.productId && it.productType == product.productType } }
        main.post { listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), QueryProductDetailsResult(found)) }
    }

    /** Play's purchase sheet: the user leaves it without buying, unless a test has set [purchaseGranted]. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        main.post {
            if (purchaseGranted) listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), purchases())
            else listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    private fun purchases() = if (purchaseGranted) mutableListOf(Purchase(Purchase.PurchaseState.PURCHASED)) else mutableListOf()

    companion object {
        const val SUBSCRIPTIONS = "stubs/data/billing/subscriptions.json"

        /** Set only by a test's own call: the store then takes the payment and holds the purchase. Unpaid by default. */
        @JvmStatic
        var purchaseGranted = false

        fun newBuilder(context: Context) = Builder()
    }
}

class BillingResult(val responseCode: Int)

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(result: BillingResult, details: QueryProductDetailsResult)
}

class Purchase(val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}

class PendingPurchasesParams {
    class Builder {
        fun enableOneTimeProducts() = this
        fun build() = PendingPurchasesParams()
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams(val productType: String) {
    class Builder {
        private var productType = ""
        fun setProductType(productType: String) = apply { this.productType = productType }
        fun build() = QueryPurchasesParams(productType)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class QueryProductDetailsParams(val productList: List<Product>) {
    class Product(val productId: String, val productType: String) {
        class Builder {
            private var productId = ""
            private var productType = ""
            fun setProductId(productId: String) = apply { this.productId = productId }
            fun setProductType(productType: String) = apply { this.productType = productType }
            fun build() = Product(productId, productType)
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var productList = listOf<Product>()
        fun setProductList(productList: List<Product>) = apply { this.productList = productList }
        fun build() = QueryProductDetailsParams(productList)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class QueryProductDetailsResult(val productDetailsList: List<ProductDetails>)

class ProductDetails(val productId: String, val productType: String, val title: String, val description: String,
                     val subscriptionOfferDetails: List<SubscriptionOfferDetails>?) {
    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class PricingPhase(val formattedPrice: String)
}

class BillingFlowParams(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams(val productDetails: ProductDetails, val offerToken: String) {
        class Builder {
            private var productDetails: ProductDetails? = null
            private var offerToken = ""
            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }
            fun setOfferToken(offerToken: String) = apply { this.offerToken = offerToken }
            fun build() = ProductDetailsParams(productDetails!!, offerToken)
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var productDetailsParamsList = listOf<ProductDetailsParams>()
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { productDetailsParamsList = list }
        fun build() = BillingFlowParams(productDetailsParamsList)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

/** A product as the JSON of Play's older product form (`productId`, `type`, `title`, `description`, `price`). */
class SkuDetails(private val originalJson: String) {
    private val json = JSONObject(originalJson)
    val sku: String get() = json.optString("productId")
    val type: String get() = json.optString("type")
    val description: String get() = json.optString("description")
    val price: String get() = json.optString("price")

    override fun equals(other: Any?) = other is SkuDetails && other.originalJson == originalJson

    override fun hashCode() = originalJson.hashCode()
}
