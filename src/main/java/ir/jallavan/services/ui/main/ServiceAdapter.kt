/*
 * Binds the services page's sections to rows, picking a view class from each section's type.
 * Constructing the adapter does all the wiring: the init block and VideoPlayerManager both add
 * observers to the owner's lifecycle. While the timer runs, every row is rebound once a second.
 * That is why the row views compare items before they replace their adapters.
 */
package ir.jallavan.services.ui.main

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import ir.jallavan.services.domain.model.Section
import ir.jallavan.services.domain.model.SectionType
import ir.jallavan.services.ui.main.view.CollectionView
import ir.jallavan.services.ui.main.view.HeaderSectionView
import ir.jallavan.services.ui.main.view.MovieCategoryItemView
import ir.jallavan.services.ui.main.view.homePageCells.ads.AdsView
import ir.jallavan.services.util.exo.VideoPlayerManager
import ir.rubx.bapp.R

/**
 * The sections of the services page, each in the view of its type. Follows the lifecycle of the
 * screen that creates it: a one-second tick refreshes the sections, and the page's video plays.
 */
internal class ServiceAdapter(
    private val context: Context,
    lifecycleOwner: LifecycleOwner,
    private val sections: List<Section>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Property initializers and init blocks run in textual order, so this manager's own observer
     * is registered before the adapter's.
     */
    val playerManager = VideoPlayerManager(context, lifecycleOwner.lifecycle)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Inside the object expression, this is the runnable itself. Each run therefore reposts the
     * same instance, and removeCallbacks(tick) can cancel the whole chain.
     */
    private val tick = object : Runnable {
        override fun run() {
            notifyItemRangeChanged(0, itemCount)
            handler.postDelayed(this, 1000)
        }
    }

    init {
        lifecycleOwner.lifecycle.addObserver(
            ServiceAdapterLifeCycleEventObserver().also { it.adapter = this })
    }

    fun startTimer() {
        // Clearing first keeps a single chain: calling startTimer twice would otherwise post two
        // ticks and refresh twice a second.
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, 1000)
    }

    fun pauseTimer() {
        handler.removeCallbacks(tick)
    }

    fun startVideo() {
        playerManager.startPlayer()
    }

    fun stopVideo() {
        playerManager.stopPlayer()
    }

    override fun getItemCount() = sections.size

    /**
     * onCreateViewHolder turns the ordinal back into a SectionType, so both sides rely on the same
     * enum order.
     */
    override fun getItemViewType(position: Int) = sections[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Ad types inflate the ad cell layout. Every type not listed here, headers included, gets
        // a HeaderSectionView.
        val view = when (SectionType.values()[viewType]) {
            SectionType.GroupOfAds, SectionType.GroupOfAdsSingle, SectionType.GroupOfAdsPager ->
                LayoutInflater.from(context).inflate(R.layout.svc_ads_cell, parent, false)
            SectionType.CollectionsList, SectionType.CollectionsListWithBackground ->
                CollectionView(context)
            SectionType.ListOfContent -> MovieCategoryItemView(context)
            else -> HeaderSectionView(context)
        }
        // Views built in code have no layout params. The inflated cell already got its params from
        // the parent, so it is left alone.
        if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // ViewHolder is abstract, so an empty anonymous subclass wraps the view; binding reads
        // holder.itemView.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = sections[position]
        // Dispatches on the view's class, and a view of any other class gets nothing bound. Null
        // items bind as an empty row.
        when (val view = holder.itemView) {
            is AdsView -> view.setData(section.ad)
            is CollectionView -> view.setItems(section.items.orEmpty())
            is MovieCategoryItemView -> view.setItems(section.items.orEmpty())
            is HeaderSectionView -> view.findViewById<TextView>(R.id.header_title).apply {
                text = section.title
                visibility = View.VISIBLE
            }
        }
    }
}
