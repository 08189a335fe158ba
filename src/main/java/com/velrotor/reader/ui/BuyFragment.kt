/*
 * Opens a BillingClient connection for each created view, with this fragment as purchase listener,
 * and ends it in onDestroyView. After setup succeeds, loadProducts queries owned subscriptions and
 * the configured product ids, stores each ProductDetails by id and gives the adapter BuyItems
 * wrapped in SkuDetails built from JSON. A tap looks the ProductDetails up by sku and starts
 * Play's flow; a purchase finishes the host activity with RESULT_OK.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.velrotor.reader.R
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.ui.buy.adapter.BuyAdapter
import com.velrotor.reader.ui.buy.adapter.BuyItemClickCallback
import com.velrotor.reader.ui.buy.data.BuyItem
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

/**
 * The in-app products (`buy_product_ids`, subscriptions) from Google Play billing as [BuyItem]s; a tap starts Play's
 * purchase flow. Where Play's billing service is not there, nothing is listed and nothing is bought.
 */
@AndroidEntryPoint
class BuyFragment : Hilt_BuyFragment(), BuyItemClickCallback, PurchasesUpdatedListener {
    lateinit var kioskRepository: KioskRepository
    lateinit var exposeExternalBuy: ExposeExternalBuy

    lateinit var billingClient: BillingClient
    lateinit var adapter: BuyAdapter
    private var status: TextView? = null
    /**
     * ProductDetails by product id; onItemClick needs them because a BuyItem carries only the
     * SkuDetails built from them.
     */
    private val productDetails = HashMap<String, ProductDetails>()

    /** Whether the user holds one of the products (a purchase Play reports as purchased). */
    var purchased = false
        /**
         * Set by the subscription query in loadProducts, which can also set it back to false, and
         * by onPurchasesUpdated.
         */
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_buy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        status = view.findViewById(R.id.buy_status)
        adapter = BuyAdapter(appResources, this)
        view.findViewById<RecyclerView>(R.id.buy_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BuyFragment.adapter
        }
        exposeExternalBuy.showExternalBuy(view.findViewById<ViewStub>(R.id.external_buy_stub))
        // BillingClient's builder requires pending purchases to be enabled; purchase results come
        // back to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(requireContext()).setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Any setup code but OK, such as billing unavailable on the device, shows
                // buy_unavailable instead of the list.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) loadProducts() else showStatus(R.string.buy_unavailable)
            }

            override fun onBillingServiceDisconnected() = showStatus(R.string.buy_unavailable)
        })
    }

    override fun onDestroyView() {
        billingClient.endConnection()
        super.onDestroyView()
    }

    private fun loadProducts() {
        val ids = appResources.getStringArray(R.array.buy_product_ids)
        // Runs alongside the product query; only a subscription in PURCHASED state counts, so a
        // pending one leaves purchased false.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { _, purchases ->
            purchased = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        }
        // With no configured ids no product query is made and the status reads buy_no_products.
        if (ids.isEmpty()) return showStatus(R.string.buy_no_products)
        val products = ids.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(BillingClient.ProductType.SUBS).build() }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { result, details ->
            val items = details.productDetailsList.map { product ->
                productDetails[product.productId] = product
                // The JSON holds productId, type, title, description and the formatted price of
                // the first pricing phase of the first offer; a product with no offer gets an
                // empty price.
                BuyItem(SkuDetails(JSONObject().put("productId", product.productId).put("type", product.productType)
                    .put("title", product.title).put("description", product.description)
                    .put("price", product.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice.orEmpty()).toString()))
            }
            // activity is null once the fragment is detached, and the list is then dropped.
            activity?.runOnUiThread {
                adapter.submitList(items)
                // An empty list with an OK response shows buy_no_products, any other response
                // buy_unavailable.
                if (items.isEmpty()) showStatus(if (result.responseCode == BillingClient.BillingResponseCode.OK) R.string.buy_no_products else R.string.buy_unavailable)
            }
        }
    }

    override fun onItemClick(item: BuyItem) {
        // Items whose ProductDetails were not stored, or products with no subscription offer, do
        // nothing on tap.
        val product = productDetails[item.skuDetails.sku] ?: return
        val offer = product.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: return
        billingClient.launchBillingFlow(requireActivity(), BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).setOfferToken(offer).build())).build())
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // A cancelled or failed flow, or a purchase still pending, leaves the screen open and
        // purchased unchanged.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases.orEmpty().any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
            purchased = true
            activity?.run {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Posts to the UI thread so billing callbacks can call it; it does nothing once the fragment
     * has no activity.
     */
    private fun showStatus(text: Int) {
        activity?.runOnUiThread {
            status?.setText(text)
            status?.visibility = View.VISIBLE
        }
    }
}
