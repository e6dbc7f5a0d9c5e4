/*
 * Builds one OkHttp-backed Retrofit client and exposes the checkpoint and report endpoints through
 * service. Properties initialise in declaration order: client, then retrofit, then service, and
 * each needs the one above it. Every endpoint returns an unexecuted Call whose JSON Moshi decodes
 * via Kotlin reflection.
 */
package net.welravan.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import net.welravan.model.Checkpoint
import net.welravan.model.CheckpointStatistic
import net.welravan.model.CheckpointsResponse
import net.welravan.model.ReportsRequest
import net.welravan.model.UserReport
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

object WelraVanApi {
    interface Service {
        @GET("/checkpoints_info")
        fun getCheckpointsInfo(): Call<List<Checkpoint>>
        @GET("/checkpoints/statistic")
        fun getCheckpointsStatistic(@Query("id") checkpointId: Int?, @Query("day") day: String?, @Query("direction") direction: String?,
                                    @Query("hour") hour: String?): Call<List<CheckpointStatistic>>
        @GET("/checkpoints")
        fun getMapCheckpoints(): Call<CheckpointsResponse>
        @GET("/reports")
        fun getUserReports(@Query("checkpoint_id") checkpointId: Int?): Call<List<UserReport>>
        @POST("/reports")
        fun postUserReport(@Body request: ReportsRequest): Call<List<UserReport>>
    }
    /**
     * Connecting may take up to 60 seconds, while each read or write waits at most 30.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

    private val retrofit: Retrofit =
            Retrofit.Builder()
                    .baseUrl(System.getProperty("welravan.api.url", "https://checkpoint-service.example"))
                    .client(client)
                    .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                    .build()

    val service: Service = retrofit.create(Service::class.java)
}
