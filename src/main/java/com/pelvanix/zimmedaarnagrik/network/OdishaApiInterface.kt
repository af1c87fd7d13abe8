/*
 * Declares the Retrofit HTTP endpoints the app calls for feedback, events, housing-complex
 * addresses, complaints and plant addresses. Each method only builds a Call; no request is sent
 * until the caller runs execute or enqueue on it. Most replies are decoded into the shared
 * NetworkResponse wrapper, and uploadImage is the only one that returns a bare String. Several
 * lookups form chains in which a value picked from one reply becomes a query parameter of the
 * next, for example location, then house type, then house number, then address details.
 */
package com.pelvanix.zimmedaarnagrik.network

import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.ModelDataIdValue
import com.pelvanix.zimmedaarnagrik.models.ModelEvents
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelComplaintAcc
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelComplaintStatus
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelFeedbackOd
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelOdAddress
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelOdJob
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelPlantAddressDetail
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelSection
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUpdateAddress
import com.pelvanix.zimmedaarnagrik.odisha.models.ModelUserInfo

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface OdishaApiInterface {

    /**
     * Every path starts with "/", so Retrofit resolves it against the host root of the base URL
     * and drops any path prefix the base URL has. The body is serialized by whatever converter the
     * Retrofit instance is built with.
     */
    @POST("/JSK_SERVICE_MOBILE/api//OdishaFeedback/UpdateFeedback")
    fun postFeedback(@Body params: ModelFeedbackOd): Call<NetworkResponse<String>>

    @GET("/JSK_SERVICE_MOBILE/api//OdishaInformation/GetEvents")
    fun getEvents(@Query(value = "locationDesc") locationDesc: String?,@Query(value = "connection") connection: String): Call<NetworkResponse<List<ModelEvents>>>

    /**
     * Expects a houseType taken from a getHouseType reply for the same locationDesc.
     */
    @GET("/JSK_SERVICE_MOBILE/api//OdishaAccount/HousingComplex/GetHouseNos")
    fun getHouseNo(@Query(value = "locationDesc") locationDesc: String?, @Query(value = "houseType") houseType: String?): Call<NetworkResponse<List<ModelDataIdValue>>>

    @GET("/JSK_SERVICE_MOBILE/api//OdishaAccount/HousingComplex/GetHouseTypes")
    fun getHouseType(@Query(value = "locationDesc") locationDesc: String?): Call<NetworkResponse<List<ModelDataIdValue>>>

    /**
     * Last step of the housing chain, taking the location, type and number chosen earlier. It
     * returns one address object, not a list.
     */
    @GET("/JSK_SERVICE_MOBILE/api//OdishaAccount/HousingComplex/GetAddressDetails")
    fun getAddress(@Query(value = "locationDesc") locationDesc: String?, @Query(value = "houseType") houseType: String?,@Query(value = "houseNo") houseNo: String?): Call<NetworkResponse<ModelOdAddress>>

    @GET("/JSK_SERVICE_MOBILE/api//OdishaComplaint/GetDepartments")
    fun getDepartments(@Query(value = "locationDesc") locationDesc: String?,@Query(value = "connection") connection: String): Call<NetworkResponse<List<ModelDataIdValue>>>

    /**
     * deptCode is expected to come from a getDepartments reply for the same location and
     * connection.
     */
    @GET("/JSK_SERVICE_MOBILE/api//OdishaComplaint/GetSections")
    fun getSections(@Query(value = "locationDesc") locationDesc: String?,@Query(value = "deptCode") deptCode: String?,@Query(value = "connection") connection: String): Call<NetworkResponse<List<ModelSection>>>

    @GET("/JSK_SERVICE_MOBILE/api//OdishaComplaint/GetJobLocations")
    fun getJobLocation(@Query(value = "connection") connection: String): Call<NetworkResponse<List<ModelDataIdValue>>>

    /**
     * secCode is expected to come from a getSections reply, completing the department, section and
     * job chain.
     */
    @GET("/JSK_SERVICE_MOBILE/api//OdishaComplaint/GetJobs")
    fun getJobs(@Query(value = "locationDesc") locationDesc: String?,@Query(value = "deptCode") deptCode: String?,@Query(value = "secCode") secCode: String?,@Query(value = "connection") connection: String): Call<NetworkResponse<List<ModelOdJob>>>

    @GET("/JSK_SERVICE_MOBILE/api//OdishaAccount/HousingComplex/GetLocations")
    fun getLocations(): Call<NetworkResponse<List<ModelDataIdValue>>>

    /**
     * Sent as multipart/form-data with the single given part. The reply is not wrapped in
     * NetworkResponse, so the caller gets the server's string as it comes.
     */
    @Multipart
    @POST("/JSK_SERVICE_MOBILE/api//OdishaComplaint/UploadComplaintLogImage")
    fun uploadImage(@Part image: MultipartBody.Part): Call<String>

    /**
     * noOfMonth is passed as text, and a null perNo or noOfMonth is left out of the query.
     */
    @GET("/JSK_SERVICE_MOBILE/api//OdishaComplaint/GetComplaintStatus")
    fun getComplaintStatus(@Query(value = "perNo") perNo: String?, @Query(value = "noOfMonth") noOfMonth: String?,@Query(value = "connection") connection: String): Call<NetworkResponse<List<ModelComplaintStatus>>>

    @GET("/JSK_SERVICE_MOBILE/api//OdishaInformation/GetEventsFromArchive")
    fun getEventsArchieve(@Query(value = "monthYear") monthYear: String?, @Query(value = "locationDesc") locationDesc: String?,@Query(value = "connection") connection: String): Call<NetworkResponse<List<ModelEvents>>>

    /**
     * Sends and receives the same ModelUserInfo type, as verifyUser does.
     */
    @POST("/JSK_SERVICE_MOBILE/api//OdishaAccount/Register")
    fun register(@Body params: ModelUserInfo): Call<NetworkResponse<ModelUserInfo>>

    @POST("/JSK_SERVICE_MOBILE/api//OdishaAccount/VerifyUser")
    fun verifyUser(@Body params: ModelUserInfo): Call<NetworkResponse<ModelUserInfo>>

    /**
     * The reply carries a ModelUserInfo rather than the ModelUpdateAddress that was sent.
     */
    @POST("/JSK_SERVICE_MOBILE/api//OdishaComplaint/UpdateAddress")
    fun updateAddress(@Body params: ModelUpdateAddress): Call<NetworkResponse<ModelUserInfo>>

    @POST("/JSK_SERVICE_MOBILE/api//OdishaComplaint/LogNewComplaint")
    fun logComplaint(@Body params: ModelComplaintAcc): Call<NetworkResponse<String>>

    @GET("/JSK_SERVICE_MOBILE/api//OdishaFeedback/GetOdishaFeedbackReasonMasterData")
    fun getFeedbackReason(): Call<NetworkResponse<List<ModelDataIdValue>>>

    /**
     * Unlike getComplaintStatus, perNo is non-null here, so it is always in the query.
     */
    @GET("/JSK_SERVICE_MOBILE/api//OdishaFeedback/GetComplaintsForFeedback")
    fun getFeedbackStatus(@Query(value = "perNo") perNo: String,@Query(value = "connection") connection: String): Call<NetworkResponse<List<ModelComplaintStatus>>>




    /**
     * Start of the plant address chain. Its values feed the plant parameter of getDept, getSubDept
     * and getPlantAddressDetails.
     */
    @GET("/JSK_SERVICE_MOBILE/api//OdishaComplaint/TSLPlant/Address/GetPlant")
    fun getPlant(): Call<NetworkResponse<List<ModelDataIdValue>>>

    @GET("/JSK_SERVICE_MOBILE/api//OdishaComplaint//TSLPlant/Address/GetDepartments")
    fun getDept(@Query(value = "plant") plant: String?): Call<NetworkResponse<List<ModelDataIdValue>>>

    /**
     * dept is non-null and always sent, while a null plant is dropped from the query.
     */
    @GET("/JSK_SERVICE_MOBILE/api//OdishaComplaint/TSLPlant/Address/GetSubDepartments")
    fun getSubDept(@Query(value = "plant") plant: String?,@Query(value = "dept") dept: String): Call<NetworkResponse<List<ModelDataIdValue>>>

    /**
     * customerType and jobDoneBy are required here, unlike the housing getDepartments.
     */
    @GET("/JSK_SERVICE_MOBILE/api//OdishaComplaint/TSLPlant/Complaint/GetDepartments")
    fun getPlantDepartments(@Query(value = "locationDesc") locationDesc: String?,@Query(value = "connection") connection: String,@Query(value = "customerType") customerType: String,@Query(value = "jobDoneBy") jobDoneBy: String): Call<NetworkResponse<List<ModelDataIdValue>>>

    @GET("/JSK_SERVICE_MOBILE/api//OdishaComplaint/TSLPlant/Complaint/GetSections")
    fun getPlantSections(@Query(value = "locationDesc") locationDesc: String?,@Query(value = "deptCode") deptCode: String?,@Query(value = "connection") connection: String): Call<NetworkResponse<List<ModelDataIdValue>>>

    /**
     * Takes the plant, dept and subDept picked through getPlant, getDept and getSubDept. It
     * returns one detail object.
     */
    @GET("/JSK_SERVICE_MOBILE/api//OdishaComplaint/TSLPlant/Complaint/GetAddressDetails")
    fun getPlantAddressDetails(@Query(value = "plant") plant: String?,@Query(value = "dept") dept: String?,@Query(value = "subDept") subDept: String?,@Query(value = "connection") connection: String): Call<NetworkResponse<ModelPlantAddressDetail>>

    /**
     * Same parameters and job model as getJobs, under the plant complaint path.
     */
    @GET("/JSK_SERVICE_MOBILE/api//OdishaComplaint/TSLPlant/Complaint/GetJobs")
    fun getPlantJobs(@Query(value = "locationDesc") locationDesc: String?,@Query(value = "deptCode") deptCode: String?,@Query(value = "secCode") secCode: String?,@Query(value = "connection") connection: String): Call<NetworkResponse<List<ModelOdJob>>>


}
