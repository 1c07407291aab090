/*
 * Shows the contacts card in a multi-type search result list, where each contact is a list of
 * ContactData rows and the card starts collapsed to three contacts until its arrow is tapped. The
 * binder keeps the card it last created or bound in rootView, and the visibility, arrow and
 * subtitle helpers change only that view. onBindViewHolder wires the arrow, installs a fresh inner
 * adapter, registers this binder with the item, calls the item's query with the app's search text
 * and then hands it the adapter. Row and button taps go to mClickListener, which each bind
 * replaces with the item's listener.
 */
package com.mivarex.search.item

import android.animation.ObjectAnimator
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivarex.search.BsSearchApplication
import com.mivarex.search.R
import com.mivarex.search.ui.LetterTileDrawable
import com.mivarex.search.manager.TencentAnalysis
import com.mivarex.search.ui.SearchLayoutManager
import com.mivarex.search.utils.SLog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import me.drakeet.multitype.ItemViewBinder

class ContactsResultItemViewBinder : ItemViewBinder<ContactsResultItem,
        ContactsResultItemViewBinder.ContactsResultItemHolder>(), ResultBaseItem.ItemRootViewUI {
    /**
     * Read only when a tap happens, so taps on any card reach the listener of the item bound most
     * recently.
     */
    var mClickListener: ContactsResultItem.ContactItemClickListener? = null
    private var rootView: View? = null


    inner class ContactListAdapter :
            RecyclerView.Adapter<ContactListAdapter.ContactsResultListItemHolder>(){
        /**
         * Each outer entry is one contact. Its first row gives the name, photo and lookup, and
         * every row adds one phone number.
         */
        var mContactsList:List<List<ContactData>>? = null
        /**
         * While false, at most defaultCount contacts are shown. The arrow in the outer binder
         * flips this value.
         */
        var showMore:Boolean = false
        private val defaultCount = 3
        /**
         * Does not notify the adapter. It only shows or hides the arrow, and passing null leaves
         * the arrow as it is. For example, five contacts make the arrow visible.
         */
        fun updateContactList(data:List<List<ContactData>>?){
            mContactsList = data
            data?.let{
                setRightCategoryImageVisibility(mContactsList!!.size > defaultCount)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactsResultListItemHolder {
            val context = parent.context
            val inflater = LayoutInflater.from(context)
            return ContactsResultListItemHolder(inflater.inflate(R.layout.contacts_result_list_item_detail, parent, false))
        }

        override fun getItemCount(): Int {
            return  mContactsList?.let{
                // Five contacts give 3 while collapsed and 5 when expanded. Two contacts give 2
                // either way.
                if (!showMore && mContactsList!!.size > defaultCount) {defaultCount} else mContactsList!!.size
            } ?: 0
        }

        override fun onBindViewHolder(holder: ContactsResultListItemHolder, position: Int) {
            val contactData:List<ContactData>? = mContactsList?.get(position)
            contactData?.let{
                SLog.d(TAG, "contactData:$contactData")
                // Assumes each inner list holds at least one row, because index 0 is read without
                // a check.
                holder.name.setText(contactData[0].displayName)
                val builder = StringBuilder()
                for (i in contactData.indices) {
                    // Spaces are removed and the numbers are joined with "/". For example, "123 4"
                    // and "567" become "1234/567".
                    builder.append(contactData[i].phoneNumber.replace(" ", "", ignoreCase = true))
                    if (i < contactData.size -1){
                        builder.append("/")
                    }
                }
                holder.number.setText(builder.toString())
                // The tags store the position so that the click handlers can look up the contact's
                // rows when the tap happens.
                holder.itemView.tag = position
                holder.dialButton.tag = position
                holder.smsButton.tag = position
                // A non-empty thumbnail URI is loaded by Glide and cropped to a circle. Otherwise
                // a letter tile built from the name and lookup is shown.
                if (contactData[0].photoThumbUri.isNotEmpty()) {
                    Glide.with(holder.headIcon).load(Uri.parse(contactData[0].photoThumbUri))
                            .centerCrop()
                            .placeholder(R.drawable.ic_contact_head_icon).transform(CircleCrop())
                            .into(holder.headIcon)
                } else {
                    val
                            letterTileDrawable =
                            LetterTileDrawable(holder.headIcon.context.resources)
                    letterTileDrawable.setLetterAndColorFromContactDetails(
                            contactData[0].displayName,
                            contactData[0].lookup
                    )
                    holder.headIcon.setImageDrawable(letterTileDrawable)
                }
                holder.dialButton.setOnClickListener { view: View ->
                    mClickListener?.run {
                        // The rows come from the view's tag, but the position passed on is the one
                        // captured when the row was bound.
                        val contactRows = mContactsList?.get(view.tag as Int)
                        onDialButtonClick(view, contactRows, position)
                    }
                }
                holder.smsButton.setOnClickListener { view: View ->
                    mClickListener?.run {
                        val contactRows = mContactsList?.get(view.tag as Int)
                        onSmsButtonClick(view, contactRows, position)
                    }
                }
                holder.itemView.setOnClickListener { view: View ->
                    mClickListener?.run {
                        val contactRows = mContactsList?.get(view.tag as Int)
                        onDefaultClick(view, contactRows, position)
                    }
                }
            }

        }

        /**
         * Ids equal positions, which matches the setHasStableIds(true) call made in the outer
         * bind.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        inner class ContactsResultListItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val number: TextView = itemView.findViewById(R.id.contact_item_number)
            val name: TextView = itemView.findViewById(R.id.contact_item_name)
            val headIcon: ImageView = itemView.findViewById(R.id.contact_item_icon)
            val dialButton: ImageView = itemView.findViewById(R.id.contact_item_dial_icon)
            val smsButton: ImageView = itemView.findViewById(R.id.contact_item_mms_icon)

        }
    }

    /**
     * rootView is the card this binder last bound. Before the first onCreateViewHolder, this does
     * nothing.
     */
    override fun setItemRootViewVisibility(visible: Boolean) {
        // The card, its category header, its list and its divider are always shown or hidden
        // together.
        rootView?.run {
            visibility = if (visible) View.VISIBLE else View.GONE
            val rootCategory = findViewById<View>(R.id.contact_result_list_category)
            rootCategory?.visibility = if (visible) View.VISIBLE else View.GONE
            val recyclerView = findViewById<RecyclerView>(R.id.contacts_result_list_view)
            recyclerView?.visibility = if (visible) View.VISIBLE else View.GONE
            val divider = findViewById<View>(R.id.divider_line)
            divider?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setRightCategoryImageVisibility(visible: Boolean) {
        rootView?.run {
            val rightArrow = findViewById<ImageView>(R.id.card_arrow_view)
            rightArrow?.run {
                // Only switches between GONE and VISIBLE. An INVISIBLE arrow is left unchanged.
                if (visibility == View.GONE && visible) {
                    visibility = View.VISIBLE
                } else if (visibility == View.VISIBLE && !visible) {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * A count of zero or less hides the subtitle, but its text is still set with that count.
     */
    fun setSubTitle(count:Int) {
        rootView?.run {
            val subtitle = findViewById<TextView>(R.id.result_card_sub_title)
            subtitle?.run{
                visibility  = if (count > 0) View.VISIBLE else View.GONE
                setText(resources.getString(R.string.contacts_result_count, count))
            }
        }
    }


    companion object {
        /**
         * Log tag used by SLog in the inner adapter.
         */
        const val TAG = "ContactsResultItemViewBinder"
    }

    /**
     * Holds the card's left title, the expand arrow and the nested contact list. The left title is
     * nullable and is only set when it is found.
     */
    class ContactsResultItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val leftText: TextView? = itemView.findViewById(R.id.result_card_left_title)
        val rightImageView: ImageView = itemView.findViewById(R.id.card_arrow_view)
        val mRecyclerView: RecyclerView = itemView.findViewById(R.id.contacts_result_list_view)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) : ContactsResultItemHolder {
        // Each new holder replaces rootView, which every helper here acts on, until one is bound.
        rootView = inflater.inflate(R.layout.contacts_result_list, parent, false)
        return ContactsResultItemHolder(rootView!!)
    }

    override fun onBindViewHolder(holder: ContactsResultItemHolder, item: ContactsResultItem) {
        rootView = holder.itemView
        holder.leftText?.setText(item.getCategoryLeftTitle())
        // The arrow toggles between the collapsed and the full contact list
        holder.rightImageView.setOnClickListener {v: View ->
            if (holder.mRecyclerView.adapter is ContactListAdapter) {
                // isOpen is the state before the flip, so the analytics callback fires only when
                // the list expands.
                val isOpen =
                        (holder.mRecyclerView.adapter as ContactListAdapter).showMore
                (holder.mRecyclerView.adapter as ContactListAdapter).
                        showMore = !isOpen

                // The transition starts before notifyDataSetChanged so that the change in row
                // count is animated.
                startLayoutAnimation()
                if (!isOpen){
                    mClickListener?.onTencentMoreClick(TencentAnalysis.RESULT_CATEGORY_CONTACT)
                }
                holder.mRecyclerView.adapter?.notifyDataSetChanged()

                item.hideInputKeyboard()
                // Turns the arrow from its current angle to 90 degrees when it is at 0 or less,
                // and back to 0 otherwise, over 200 ms.
                ObjectAnimator.ofFloat(v, View.ROTATION,
                       v.rotation , if (v.rotation > 0f) 0f else 90f)
                        .setDuration(200L).start()
            }

        }

        val context = holder.itemView.context
        // Each bind installs a new layout manager and adapter. This drops any earlier expanded
        // state, so a rebound card starts collapsed.
        val layoutManager = SearchLayoutManager(context, 1)
        holder.mRecyclerView.layoutManager = layoutManager
        val contactAdapter = ContactListAdapter()
        contactAdapter.setHasStableIds(true)
        // Set before the adapter is attached, so clicks on the new rows already reach this item's
        // listener.
        mClickListener = item.listener
        holder.mRecyclerView.adapter = contactAdapter
        // The new adapter starts collapsed, so the arrow starts unturned.
        holder.rightImageView.rotation = 0f
        // Registers this binder so that the item's later calls to the visibility, arrow and
        // subtitle helpers act on the card bound above.
        item.setItemRootViewUI(this)
        item.setItemRootViewVisibility(false)
        // The adapter is handed to the item only after the query call, and updateContactList is
        // the path for filling it.
        item.queryContacts(BsSearchApplication.bsSearchApplication.applicationContext, BsSearchApplication.searchText, "view")
        item.setContactsResultListItemAdapter(contactAdapter)
    }

    fun startLayoutAnimation(){
        val autoTransition = AutoTransition().setOrdering(TransitionSet.ORDERING_TOGETHER)
        autoTransition.duration = 200
        // Animates from the topmost view of the window that holds rootView. rootView must be
        // non-null, which is true once a card has been created or bound.
        TransitionManager.beginDelayedTransition(rootView!!.rootView as ViewGroup, autoTransition)
    }



}
