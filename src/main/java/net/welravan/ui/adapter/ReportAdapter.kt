/*
 * Recycler adapter for user queue reports. Each row gets an icon and a label chosen by the vehicle
 * count, plus the hours since the report was made. The list is replaced through setReports.
 */
package net.welravan.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.welravan.R
import net.welravan.model.UserReport
import net.welravan.utils.inflate
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType

class ReportAdapter(private var reports: List<UserReport>) : RecyclerView.Adapter<ReportAdapter.ViewHolder>() {

    /**
     * The list is swapped without notifying the adapter, so the caller must trigger the redraw.
     */
    fun setReports(reports: List<UserReport>) {
        this.reports = reports
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.report_item))

    override fun getItemCount(): Int = reports.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(reports[position])
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(report: UserReport) {
            // The first matching branch wins, so 40 counts as green, 41 through 80 as orange, and
            // 81 or any negative count falls to the last branch.
            when (report.numberOfVehicles) {
                in 0..40 -> {
                    itemView.findViewById<ImageView>(R.id.reportIcon).setImageResource(R.drawable.ic_green_car)
                    itemView.findViewById<TextView>(R.id.reportInfo).text =
                        "Черга практично відсутня\n(до 40 автомобілів)"
                }
                in 40..80 -> {
                    itemView.findViewById<ImageView>(R.id.reportIcon).setImageResource(R.drawable.ic_orange_car)
                    itemView.findViewById<TextView>(R.id.reportInfo).text =
                        "Черга середньої довжини\n(40–80 автомобілів)"
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.reportIcon).setImageResource(R.drawable.ic_broken_car)
                    itemView.findViewById<TextView>(R.id.reportInfo).text = "Пункт пропуску дуже завантажений\n(більше 80 авто в черзі)"
                }
            }

            // The period runs from the report time to now in whole hours, so 26 hours reads as 26
            // and 2 hours 30 minutes as 2.
            val period = Period(DateTime(report.date.date), DateTime.now(), PeriodType.hours())
            itemView.findViewById<TextView>(R.id.reportTime).text = "${period.hours} годин тому"
        }

    }

}
