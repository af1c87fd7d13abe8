/*
 * Declares the Retrofit endpoints for the complaint, utility, rating, TRM, broadcast and status
 * features of one backend; Retrofit builds the implementation from these annotations. Each method
 * only returns a Call, and no request goes out until the caller executes or enqueues it. Most
 * replies come wrapped in NetworkResponse, with the payload type as its parameter. The image
 * uploads, the section icon map and both user-detail calls instead read their body directly. Paths
 * that start with a slash are resolved against the host of the base URL, which replaces any path
 * the base URL carries.
 */
package com.pelvanix.zimmedaarnagrik.network

import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintJob
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintLocation
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintSection
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintZone
import com.pelvanix.zimmedaarnagrik.datamodels.ModelCustomerDetails
import com.pelvanix.zimmedaarnagrik.datamodels.ModelDuplicate
import com.pelvanix.zimmedaarnagrik.datamodels.ModelPostComplaint
import com.pelvanix.zimmedaarnagrik.datamodels.ModelStatusTDN
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.AudioModel
import com.pelvanix.zimmedaarnagrik.models.MeterDemoModel
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue
import com.pelvanix.zimmedaarnagrik.models.ModelLogTRMItem
import com.pelvanix.zimmedaarnagrik.models.ModelOffice
import com.pelvanix.zimmedaarnagrik.models.ModelTRMJob
import com.pelvanix.zimmedaarnagrik.models.ModelVersionCheck
import com.pelvanix.zimmedaarnagrik.models.RatingConfigCount
import com.pelvanix.zimmedaarnagrik.models.RatingFreqModel
import com.pelvanix.zimmedaarnagrik.models.TRMCode
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.JobLogModel
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.JobModel
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.JobRequestDetail
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.StatusModel
import com.pelvanix.zimmedaarnagrik.utilityservicerequest.models.UserDetailModel
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiInterface {
    /**
     * Reads UserDetailModel straight from the body, unwrapped. getUserDetails at the end of this
     * interface hits a different path and returns the raw body as a String.
     */
    @GET("/JSK_SERVICE_MOBILE/api//Common/GetUserDetails")
    fun getUserDetail(@Query("userID") userID: String): Call<UserDetailModel>

    @GET("/JSK_SERVICE_MOBILE/api//Utility/GetUtilityJobs")
    fun getUtilityJobs(@Query("userID") userID: String): Call<NetworkResponse<List<JobModel>>>

    /**
     * The JobLogModel is serialized as the request body. The reply's payload is typed Any, so no
     * typed data is parsed out of it.
     */
    @POST("/JSK_SERVICE_MOBILE/api//Utility/LogJobRequest")
    fun logUtilityJobRequest(@Body params: JobLogModel): Call<NetworkResponse<Any>>

    /**
     * Both values are sent as query parameters, and Retrofit URL-encodes them, so a ticket number
     * with spaces or symbols arrives intact.
     */
    @GET("/JSK_SERVICE_MOBILE/api//Utility/GetJobStatusDetails")
    fun getRecentUtilityStatus(
        @Query("userID") userID: String,
        @Query("ticketNo") ticketNo: String
    ): Call<NetworkResponse<List<StatusModel>>>

    @GET("/JSK_SERVICE_MOBILE/api//Utility/GetJobRequestData")
    fun getRecentUtilityRequest(@Query("userID") userID: String): Call<NetworkResponse<List<JobRequestDetail>>>

    /**
     * Unlike the other paths, this one has no leading slash. Retrofit therefore appends it to the
     * base URL's own path instead of the host root. The body is parsed directly into a
     * string-to-string map.
     */
    @GET("JSK_SERVICE_MOBILE_TEST/odishajson/odishaSectionIcon.json")
    fun getSectionIcon(): Call<Map<String, String>>

    @GET("/JSK_SERVICE_MOBILE/api//JskService/GetCustomerDetails")
    fun getCustomerDetails(@Query("userID") userID: String): Call<NetworkResponse<List<ModelCustomerDetails>>>

    @GET("/JSK_SERVICE_MOBILE/api//JskService/GetOthArea")
    fun getZone(): Call<NetworkResponse<List<ModelComplaintZone>>>

    @GET("/JSK_SERVICE_MOBILE/api//JskService/GetJuscoOffices")
    fun getOffice(): Call<NetworkResponse<List<ModelOffice>>>

    @GET("/JSK_SERVICE_MOBILE/api//JskService/GetSectionMenu")
    fun getSection(
        @Query("departments") departments: List<String>,
        @Query("custType") custType: String
    ): Call<NetworkResponse<List<ModelComplaintSection>>>

    @GET("/JSK_SERVICE_MOBILE/api//JskService/GetJobLocations")
    fun getJobLocations(@Query("deptCode") deptCode: String,
                        @Query("secCode") secCode: String): Call<NetworkResponse<List<ModelComplaintLocation>>>

    /**
     * Query names are sent exactly as written, so this call uses userId while most others use
     * userID. All four values are non-null Strings, so every one is always sent.
     */
    @GET("/JSK_SERVICE_MOBILE/api//JskService/GetJobMaster")
    fun getJobs(@Query("custType") custType: String,
                @Query("secCode") secCode: String,
                @Query("connection") connection: String,
                @Query("userId") userid: String
    ): Call<NetworkResponse<List<ModelComplaintJob>>>

    /**
     * Returns a single ModelDuplicate rather than a list, for the user, customer type, job,
     * department and location passed as query values.
     */
    @GET("/JSK_SERVICE_MOBILE/api//Complaint/CheckDuplicateCompEntry")
    fun checkComplaintStatus(@Query("userID") userID: String,
                             @Query("custType") custType: String,
                             @Query("jobCode") jobCode: String,
                             @Query("deptCode") deptCode: String,
                             @Query("locationCode") locationCode: String
                             ): Call<NetworkResponse<ModelDuplicate>>

    @Multipart
    @POST("/JSK_SERVICE_MOBILE/api//Complaint/UploadComplaintLogImage")
    fun uploadImage(@Part image: MultipartBody.Part): Call<String>

    /**
     * The complaint model is serialized as the request body, and the reply payload is a String.
     */
    @POST("/JSK_SERVICE_MOBILE/api//Complaint/LogNewComplaint")
    fun logComplaint(@Body params: ModelPostComplaint): Call<NetworkResponse<String>>

    @GET("/JSK_SERVICE_MOBILE/api//JskService/GetRatingConfigData")
    fun getRatingConfig(@Query("userid") userid: String): Call<NetworkResponse<RatingConfigCount>>

    /**
     * This endpoint and the next three take and return the same RatingConfigCount. Here the
     * endpoint path is the only thing that differs between them.
     */
    @POST("/JSK_SERVICE_MOBILE/api//JskService/UpdateCompRatingConfig")
    fun updateCountComplaint(@Body params: RatingConfigCount): Call<NetworkResponse<RatingConfigCount>>

    @POST("/JSK_SERVICE_MOBILE/api//JskService/UpdateRatingReview")
    fun updateReviewStatus(@Body params: RatingConfigCount): Call<NetworkResponse<RatingConfigCount>>

    @POST("/JSK_SERVICE_MOBILE/api//JskService/UpdateMeterReadingRatingConfig")
    fun updateCountMeter(@Body params: RatingConfigCount): Call<NetworkResponse<RatingConfigCount>>

    @POST("/JSK_SERVICE_MOBILE/api//JskService/UpdateVOCRatingConfig")
    fun updateCountVOC(@Body params: RatingConfigCount): Call<NetworkResponse<RatingConfigCount>>

    /**
     * Same multipart shape as uploadImage, posted to the escalation upload path, with the reply
     * also read as a plain String.
     */
    @Multipart
    @POST("/JSK_SERVICE_MOBILE/api//Complaint/UploadEscalateCompImage")
    fun uploadEscImage(@Part image: MultipartBody.Part): Call<String>

    @POST("/JSK_SERVICE_MOBILE/api//Complaint/CancelComplaint")
    fun cancelComplaint(
        @Query("userID") userID: String,
        @Query("compNo") compNo: String,
        @Query("finYear") finYear: String,
        @Query("custType") custType: String,
        @Query("deptCode") deptCode: String
    ): Call<NetworkResponse<String>>

    @GET("/JSK_SERVICE_MOBILE/api//Common/GetArea")
    fun getArea(): Call<NetworkResponse<List<ModelDataIdValue>>>

    /**
     * The query name is lower-case houseid here and in getTRMJob and checkNDJTRM, unlike the
     * houseID used by the status trackers.
     */
    @GET("/JSK_SERVICE_MOBILE/api//TRM/GetJobCategory")
    fun getTRMCategory(@Query("houseid") houseId: String): Call<NetworkResponse<List<ModelDataIdValue>>>

    @GET("/JSK_SERVICE_MOBILE/api//TRM/GetJobDetails")
    fun getTRMJob(@Query("houseid") houseId: String,@Query("categoryid") categoryId: String
    ): Call<NetworkResponse<List<ModelTRMJob>>>

    /**
     * The whole list is serialized as one body, so several TRM items are logged in a single
     * request.
     */
    @POST("/JSK_SERVICE_MOBILE/api//TRM/LogTRMJobRequest")
    fun logTRM(@Body params: List<ModelLogTRMItem>): Call<NetworkResponse<String>>

    @GET("/JSK_SERVICE_MOBILE/api//JskService/GetAppVersionDetails")
    fun checkVersion(): Call<NetworkResponse<ModelVersionCheck>>

    /**
     * The TRM, DDJ and NDJ trackers share this signature and the ModelStatusTDN reply type, and
     * differ only in path.
     */
    @GET("/JSK_SERVICE_MOBILE/api//TRM/TrackTRMStatus")
    fun getTrmStatus(@Query("occupantID") occupantID: String, @Query("houseID") houseID: String): Call<NetworkResponse<List<ModelStatusTDN>>>

    /**
     * The payload type is a nullable String, so this reply is allowed to carry no data.
     */
    @POST("/JSK_SERVICE_MOBILE/api//Broadcast/CaptureAudioListenerData")
    fun countListenAudio(@Body params : AudioModel): Call<NetworkResponse<String?>>

    @GET("/JSK_SERVICE_MOBILE/api//Broadcast/GetAudioBroadcastData")
    fun getBroadcastAudio(@Query("custType") custType: String): Call<NetworkResponse<List<AudioModel>>>

    @GET("/JSK_SERVICE_MOBILE/api//DDJ/TrackDDJStatus")
    fun getDDJStatus(@Query("occupantID") occupantID: String,@Query("houseID") houseID: String): Call<NetworkResponse<List<ModelStatusTDN>>>

    @GET("/JSK_SERVICE_MOBILE/api//NDJ/TrackNDJStatus")
    fun getNDJStatus(@Query("occupantID") occupantID: String,@Query("houseID") houseID: String): Call<NetworkResponse<List<ModelStatusTDN>>>

    /**
     * Returns a single TRMCode for the given houseid and perNo pair.
     */
    @GET("/JSK_SERVICE_MOBILE/api//JskService/CheckNDJTRMRequest")
    fun checkNDJTRM(@Query("houseid") houseId: String, @Query("perNo") perNo: String): Call<NetworkResponse<TRMCode>>

    @GET("/JSK_SERVICE_MOBILE/api//JskService/GetMeterDemoPath")
    fun getDemoLinks(): Call<NetworkResponse<List<MeterDemoModel>>>

    @GET("/JSK_SERVICE_MOBILE/api//JskService/GetRatingFrequency")
    fun getReviewFrequency(): Call<NetworkResponse<List<RatingFreqModel>>>

    //User API
    @GET("/JSK_SERVICE_MOBILE/api//User/GetUserDetails")
    fun getUserDetails(@Query("userID") userID: String): Call<String>
}
