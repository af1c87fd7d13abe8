/*
 * Declares the HTTP endpoints the app calls on one backend, covering sign-in and OTP, department
 * services, fogging schedules, meter readings and uploads, complaints and escalations, bills,
 * comments, feedback, misuse reports and app-version updates. A Retrofit instance created
 * elsewhere builds the implementation, and each method returns a Call that sends nothing until it
 * is executed or enqueued. Most methods return the raw response body as a String, so callers parse
 * it themselves. A few ask the converter for typed models, some wrapped in NetworkResponse. Three
 * sign-in steps share one credential model.
 */
package com.pelvanix.zimmedaarnagrik.network;

import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse;
import com.pelvanix.zimmedaarnagrik.models.BillTrendModel;
import com.pelvanix.zimmedaarnagrik.models.MeterReadPostModel;
import com.pelvanix.zimmedaarnagrik.models.ModelAppVersion;
import com.pelvanix.zimmedaarnagrik.models.ModelBillDate;
import com.pelvanix.zimmedaarnagrik.models.ModelBillTariff;
import com.pelvanix.zimmedaarnagrik.models.ModelComplainEsc;
import com.pelvanix.zimmedaarnagrik.models.ModelCredential;
import com.pelvanix.zimmedaarnagrik.models.ModelEscalate;
import com.pelvanix.zimmedaarnagrik.models.ModelFeedback;
import com.pelvanix.zimmedaarnagrik.models.ModelLikeComment;
import com.pelvanix.zimmedaarnagrik.models.ModelMenu;
import com.pelvanix.zimmedaarnagrik.models.ModelPostSuggestion;
import com.pelvanix.zimmedaarnagrik.models.ModelReportMisuse;
import com.pelvanix.zimmedaarnagrik.models.ModelTRMEsc;
import com.pelvanix.zimmedaarnagrik.models.ModelToken;
import com.pelvanix.zimmedaarnagrik.models.ModelVOC;
import com.pelvanix.zimmedaarnagrik.models.PostTRM;
import com.pelvanix.zimmedaarnagrik.models.ServiceInfoModel;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Every path here except the service_info lookup begins with a slash. Retrofit therefore resolves
 * those paths against the host of the base URL and replaces any path the base URL carries. Moving
 * the base URL under a sub-path will not move these endpoints.
 */
public interface Service {

    /**
     * Posts the credential as the body through the configured converter and returns the body
     * unparsed. A String return type needs a converter that can produce String, so that converter
     * must be registered with Retrofit.
     */
    @POST("/JSK_SERVICE_MOBILE/api//Account/VerifyUser")
    Call<String> loginVerify(@Body ModelCredential credential);

    /**
     * This is the only path without a leading slash, so it is appended to the base URL's own path.
     * For example, a base URL ending in /app/ gives
     * /app/JSK_SERVICE_MOBILE/json/service_info.json. The converter maps the JSON array straight
     * into ServiceInfoModel objects.
     */
    @GET("JSK_SERVICE_MOBILE/json/service_info.json")
    Call<List<ServiceInfoModel>> getJServices();

    @GET("/JSK_SERVICE_MOBILE/api//DepartmentService/GetDeptServicesNew")
    Call<String> departmentServices(@Query("userType") String userType, @Query("departments") List<String> department);

    @GET("/JSK_SERVICE_MOBILE/api//Fogging/GetFogTypes")
    Call<String> getFogType();

    /**
     * The area and type IDs travel as strings. A null argument drops its key instead of sending an
     * empty value.
     */
    @GET("/JSK_SERVICE_MOBILE/api//Fogging/GetFogSubAreas")
    Call<String> getFogSubArea(@Query("areaID") String stringAreaID,
                               @Query("typeID") String stringTypeID);

    @GET("/JSK_SERVICE_MOBILE/api//Fogging/GetFogAreas")
    Call<String> getFogArea();

    @GET("/JSK_SERVICE_MOBILE/api//Fogging/GetSchdFreqArea")
    Call<String> getFogSchdFreq(@Query("areaID") String stringAreaID,
                                @Query("subAreaID") String subAreaID);

    /**
     * One parameter carries either identifier, and custType goes alongside it as a separate key.
     */
    @GET("/JSK_SERVICE_MOBILE/api//Profile/GetUserDetails")
    Call<String> getUserProfileDetails(@Query("perNoOrBpNo") String perNoOrBpNo,
                                       @Query("custType") String custType);

    /**
     * The consumer number is sent under the key userID, not under a consumer-specific key.
     */
    @GET("/JSK_SERVICE_MOBILE/api//Report/GetPowerMeterData")
    Call<String> getMeterReading(@Query("userID") String consumerNo);

    /**
     * The reading model is serialized as the request body by the converter. Its field names are
     * therefore what the server receives.
     */
    @POST("/JSK_SERVICE_MOBILE/api/PowerMeter/PostMeterReadingData")
    Call<String> postMeterReading(@Body MeterReadPostModel meterReadData);

    @GET("/JSK_SERVICE_MOBILE/api//WaterMeter/GetWaterMeterReading")
    Call<String> getWaterMeterReading(
            @Query("perno") String perNo,
            @Query("houseid") String houseid);

    @Multipart
    @POST("/JSK_SERVICE_MOBILE/api/PowerMeter/UploadPowerMeterImage")
    Call<String> uploadImageFile(@Part MultipartBody.Part image);
    /**
     * Follows the same multipart rule as the image upload. Only the target path differs, although
     * the parameter is still named image.
     */
    @Multipart
    @POST("/JSK_SERVICE_MOBILE/api/PowerMeter/UploadPowerMeterVideo")
    Call<String> uploadVideoFile(@Part MultipartBody.Part image);

    /**
     * Posts a ModelEscalate and gets a raw String back. The complaint-specific escalation further
     * down uses a different model and a typed response.
     */
    @POST("/JSK_SERVICE_MOBILE/api//Complaint/Escalate")
    Call<String> escalate(@Body ModelEscalate escalate);

    @GET("/JSK_SERVICE_MOBILE/api//Profile/GetEscalations")
    Call<String> getEscalations(@Query("perNo") String perNo);

    /**
     * The converter wraps the list of bill dates in NetworkResponse, so the caller reads the dates
     * through that wrapper rather than parsing text.
     */
    @GET("/JSK_SERVICE_MOBILE/api//Bill/GetBillDates")
    Call<NetworkResponse<List<ModelBillDate>>> getBillDates(@Query("bpNO") String bpNo);

    @GET("/JSK_SERVICE_MOBILE/api//Address/GetSubZones")
    Call<String> getSubZone();

    @GET("/JSK_SERVICE_MOBILE/api//Area/GetOtherArea")
    Call<String> getZone();

    @GET("/JSK_SERVICE_MOBILE/api//Location/GetLocations")
    Call<String> getLocation(
            @Query("deptCode") String deptCode,
            @Query("secCode") String secCode);

    /**
     * The combined code is passed through unchanged in a single query key.
     */
    @GET("/JSK_SERVICE_MOBILE/api//Job/GetJobs")
    Call<String> servSectionCode(
            @Query("deptServCodeSecCode") String deptServCodeSecCode,
            @Query("userType") String userType);

    @GET("/JSK_SERVICE_MOBILE/api//Section/GetSections")
    Call<String> getSections(
            @Query("deptCode") String deptCode,
            @Query("userType") String userType);

    @GET("/JSK_SERVICE_MOBILE/api//Menu/GetOdishaMenus")
    Call<NetworkResponse<List<ModelMenu>>> getOdishaMenu();

    @POST("/JSK_SERVICE_MOBILE/api//Feedback/UpdateFeedback")
    Call<String> postFeedback(@Body ModelFeedback feedback);

    /**
     * All five keys are optional to Retrofit. Any null argument is omitted, so the server receives
     * only the filters the caller supplied.
     */
    @GET("/JSK_SERVICE_MOBILE/api//Report/GetComplaintStatusDetails")
    Call<String> getComplainDetails(@Query("compNo") String compNo,
                                    @Query("finYear") String finYear,
                                    @Query("userID") String userID,
                                    @Query("custType") String custType,
                                    @Query("deptCode") String deptCode);

    /**
     * The number of months is sent as text, for example "3" gives noOfMonth=3.
     */
    @GET("/JSK_SERVICE_MOBILE/api//Report/GetComplaintStatusData")
    Call<String> getMyComplaint(@Query("userID") String UserID,
                                @Query("noOfMonth") String month);

    @GET("/JSK_SERVICE_MOBILE/api//Job/GetJobDetails")
    Call<String> getJobDetails(@Query("jobCode") String jobCode);

    @GET("/JSK_SERVICE_MOBILE/api//JskService/GetServiceInfo")
    Call<String> getServiceInfo();

    @GET("/JSK_SERVICE_MOBILE/api/Information/GetMessages")
    Call<String> getMessage();

    /**
     * Liking, adding a comment and deleting one all post the same ModelLikeComment shape. Which
     * fields matter depends on the endpoint.
     */
    @POST("/JSK_SERVICE_MOBILE/api//LikesComment/LikeDislike")
    Call<String> like(@Body ModelLikeComment likeComment);

    @POST("/JSK_SERVICE_MOBILE/api//LikesComment/AddComment")
    Call<String> postComment(@Body ModelLikeComment likeComment);

    /**
     * Comments are fetched by a type and the ID of the item of that type.
     */
    @GET("/JSK_SERVICE_MOBILE/api//LikesComment/GetComments")
    Call<String> getComment(@Query("type") String type,
                            @Query("typeID") String typeID);

    @POST("/JSK_SERVICE_MOBILE/api//LikesComment/DeleteComment")
    Call<String> deleteComment(@Body ModelLikeComment likeComment);

    @GET("/JSK_SERVICE_MOBILE/api/Information/GetNotifications")
    Call<String> getNotification();

    /**
     * The limit is a string, so the caller formats the count before calling.
     */
    @GET("/JSK_SERVICE_MOBILE/api/Information/GetEvents")
    Call<String> getEvents(
            @Query("limit") String limit,
            @Query("userID") String userID);

    @GET("/JSK_SERVICE_MOBILE/api/Information/GetEventsForArchive")
    Call<String> getEventArchive(
            @Query("monthYear") String monthYear,
            @Query("userID") String userID);

    @GET("/JSK_SERVICE_MOBILE/api//Report/GetUtilityBillAndPaymentDtls")
    Call<String> getUtilityBillAndPaymentDtls(@Query("bpNO") String bpNO);

    /**
     * Posts the device token model so the server can associate it with the account.
     */
    @POST("/JSK_SERVICE_MOBILE/api//Account/PushDeviceToken")
    Call<String> pushToken(@Body ModelToken modelToken);

    @POST("/JSK_SERVICE_MOBILE/api//Account/VerifyGeneralUser")
    Call<String> loginGeneral(@Body ModelCredential credential);

    @GET("/JSK_SERVICE_MOBILE/api//BestPractices/GetJuscoBestPractices")
    Call<String> getBestPractices(@Query("userID") String UserID);

    //Misuse and Theft
    @GET("/JSK_SERVICE_MOBILE/api//MisuseAndTheft/GetIllegalCallArea")
    Call<String> getMisuseArea();

    @GET("/JSK_SERVICE_MOBILE/api//MisuseAndTheft/GetIllegalCallType")
    Call<String> getMisuseType();

    @POST("/JSK_SERVICE_MOBILE/api//MisuseAndTheft/LogIllegalCall")
    Call<String> postReport(@Body ModelReportMisuse reportMisuse);

    @GET("/JSK_SERVICE_MOBILE/api//MisuseAndTheft/GetIllegalCallStatusByCallNo")
    Call<String> getReportStatus(@Query("callNo") String callNo);

    @GET("/JSK_SERVICE_MOBILE/api//JskService/GetBPFacilitySchedule")
    Call<String> getBPFacilitySchedule(@Query("userID") String userID);

    //tarif
    @GET("/JSK_SERVICE_MOBILE/TariffPlan/tariff-data.json")
    Call<ModelBillTariff> getTariff();

    /**
     * The query is keyed by perNo only. No house ID is sent, unlike the request lookups below.
     */
    @GET("/JSK_SERVICE_MOBILE/api//OHT/GetOHTCleaningData")
    Call<String> getOTHCleaning(
            @Query("perNo") String perNo);

    @GET("/JSK_SERVICE_MOBILE/api//DDJ/GetRequests")
    Call<String> getDDJRequests(
            @Query("occupantID") String occupantID,
            @Query("houseID") String houseID);

    @GET("/JSK_SERVICE_MOBILE/api//NDJ/GetRequests")
    Call<String> getNDJRequests(
            @Query("occupantID") String occupantID,
            @Query("houseID") String houseID);

    @GET("/JSK_SERVICE_MOBILE/api//NDJ/GetJobDetails")
    Call<String> getNDJJobDetails(
            @Query("reqid") String reqId);

    @GET("/JSK_SERVICE_MOBILE/api//TRM/GetTrmStatus")
    Call<String> getTRMRequests(
            @Query("occupantID") String occupantID,
            @Query("houseID") String houseID);

    @POST("/JSK_SERVICE_MOBILE/api//TRM/PostTRMForm")
    Call<String> postTRM(@Body PostTRM postTRM);

    /**
     * Uses the same multipart pattern as the meter uploads. The prebuilt part goes to the TRM
     * upload path.
     */
    @Multipart
    @POST("/JSK_SERVICE_MOBILE/api/TRM/UploadTRMForm")
    Call<String> uploadTRMImage(@Part MultipartBody.Part image);

    @GET("/JSK_SERVICE_MOBILE/api//Feedback/GetFeedbackReasonMasterData")
    Call<String> getFeedbackReason();

    @GET("/JSK_SERVICE_MOBILE/api//Feedback/GetComplaintsForFeedback")
    Call<String> getComplaintsForFeedback(@Query("userID") String userID);

    @GET("/JSK_SERVICE_MOBILE/api//Menu/GetMobileMenu")
    Call<String> getMenu(@Query("userID") String consumerID,
                         @Query("location") String location,
                         @Query("custType") String custType);

    @GET("/JSK_SERVICE_MOBILE/api//User/GetUserDetails")
    Call<String> getUserDetails(@Query("userID") String consumerID);

    /**
     * OTP verification reuses ModelCredential, the same body type as both login calls.
     */
    @POST("/JSK_SERVICE_MOBILE/api//Account/VerifyOtp")
    Call<String> otpVerify(@Body ModelCredential credential);

    @GET("/JSK_SERVICE_MOBILE/api//Profile/GetComplaintStatusReportDeptWise")
    Call<String> getComplaintStatusReportDeptWise(
            @Query("perNo") String perNo,
            @Query("houseID") String houseID);

    @GET("/JSK_SERVICE_MOBILE/api//Profile/GetFeedbackReportDeptWise")
    Call<String> getFeedbackReportDeptWise(
            @Query("perNo") String perNo,
            @Query("houseID") String houseID);


    @GET("/JSK_SERVICE_MOBILE/api//SMS/GetSMSConfiguration")
    Call<String> getSMSConfiguration();

    /**
     * Unlike the earlier escalate call, this one returns a NetworkResponse-wrapped String parsed
     * by the converter.
     */
    @POST("/JSK_SERVICE_MOBILE/api//Complaint/EscalateComplaint")
    Call<NetworkResponse<String>> escalateComplain(@Body ModelComplainEsc escalate);


    @GET("/JSK_SERVICE_MOBILE/api//CustomerVoice/GetService")
    Call<String> getSuggestionGetService();


    @GET("/JSK_SERVICE_MOBILE/api//CustomerVoice/GetArea")
    Call<String> getSuggestionGetArea();

    /**
     * Status entries come back as typed ModelVOC objects inside NetworkResponse, filtered by user
     * and type code.
     */
    @GET("/JSK_SERVICE_MOBILE/api//CustomerVoice/GetCustomerVoiceData")
    Call<NetworkResponse<List<ModelVOC>>> getSuggestionStatus(
            @Query("userID") String userID,
            @Query("typeCode") String typeCode);

    @POST("/JSK_SERVICE_MOBILE/api//CustomerVoice/PostCustomerVoice")
    Call<String> postSuggestion(@Body ModelPostSuggestion postModel);

    @POST("/JSK_SERVICE_MOBILE/api//TRM/Escalate")
    Call<String> escalateTRM(@Body ModelTRMEsc modelTRMEsc);

    /**
     * The int category is converted to text for the query string. For example, bpCat 2 gives
     * category=2, next to bpNo.
     */
    @GET("/JSK_SERVICE_MOBILE/api//Bill/GetElectricalConsumedTrend")
    Call<NetworkResponse<List<BillTrendModel>>> getTrendStatus(@Query("bpNo") String bpNo,
                                                               @Query("category") int bpCat);

    //app version
    @POST("/JSK_SERVICE_MOBILE/api//Account/UpdateAppVersion")
    Call<NetworkResponse<String>> updateVersion(@Body ModelAppVersion version);
}
