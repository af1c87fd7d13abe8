/*
 * Shows a fixed list of three service categories in a RecyclerView and opens ServiceInfo for the
 * one tapped. onCreate builds the ServiceCat entries and hands them to Adapter, which inflates one
 * row per entry through Holder. Holder.bind fills each row's title and image. It also puts the
 * category name and tag into Intent extras, which ServiceInfo reads as its title and as its
 * filter.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.squareup.picasso.Picasso

class ServiceCategory : AppCompatActivity() {
    val TAG="ServiceCat"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_info)

        // The toolbar title is replaced only when the launching Intent carries this extra and it
        // is non-empty; otherwise the layout's default title stays.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
            if (title.length > 0)
                findViewById<Toolbar>(R.id.toolbar).title = title
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        // Tapping the navigation icon acts like the back button and returns to the previous
        // screen.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        val list= ArrayList<ServiceCat>()

        // The tag must equal the tag field of the ServiceInfoModel records that ServiceInfo should
        // keep, and the category text becomes that screen's title.
        val powerCat= ServiceCat("Power Service Related",
        RestManager.url("https://media.example/sop/power_supply.jpg"),
        "power")

        val waterCat= ServiceCat("Water Service Related",
            RestManager.url("https://media.example/sop/water_supply.jpg"),
            "water")

        val otherCat= ServiceCat("Other Service Related",
            RestManager.url("https://media.example/sop/fogging.jpg"),
            "other")

        // Insertion order is display order: power, then water, then other.
        list.add(powerCat)
        list.add(waterCat)
        list.add(otherCat)

        val adapter= Adapter(list)
        findViewById<RecyclerView>(R.id.rv_service).adapter=adapter

    }

    /**
     * Holds one row's display name, the image address that Picasso loads and the tag sent on tap.
     */
    data class ServiceCat(val category:String,val imageLink:String,val tag:String)

    class Adapter(val list:List<ServiceCat>):RecyclerView.Adapter<Holder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view= LayoutInflater.from(parent.context).inflate(R.layout.item_service_category,parent,false)
            return Holder(view)
        }

        /**
         * One row per entry, with no headers or extra rows.
         */
        override fun getItemCount(): Int= list.size

        override fun onBindViewHolder(holder: Holder, position: Int){
            holder.bind(list[position])
        }


    }

    class Holder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bind(serviceCat:ServiceCat){
            itemView.findViewById<TextView>(R.id.tv_title_cat).text=serviceCat.category
            // Picasso loads the image asynchronously into the row's ImageView, so bind returns
            // before the image appears.
            Picasso.get().load(serviceCat.imageLink).into(itemView.findViewById<ImageView>(R.id.iv_image_cat))

            // The base key carries the title and the "_one" key carries the tag, matching the keys
            // ServiceInfo reads.
            itemView.setOnClickListener {
                val intent=Intent(it.context,ServiceInfo::class.java)
                intent.putExtra("com.pelvanix.zimmedaarnagrik",serviceCat.category)
                intent.putExtra("com.pelvanix.zimmedaarnagrik_one",serviceCat.tag)
                it.context.startActivity(intent)
            }
        }
    }
}
