package com.pelvanix.zimmedaarnagrik.complaintlog.ui;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintJob;
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintLocation;
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintSection;
import com.pelvanix.zimmedaarnagrik.datamodels.ModelComplaintZone;
import com.pelvanix.zimmedaarnagrik.datamodels.ModelCustomerDetails;
import com.pelvanix.zimmedaarnagrik.datamodels.ModelPostComplaint;
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse;
import com.pelvanix.zimmedaarnagrik.datamodels.UIUserData;
import com.pelvanix.zimmedaarnagrik.network.ApiInterface;
import com.pelvanix.zimmedaarnagrik.network.NetworkResource;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared by the steps of NewComplainActivity: the complaint being built, the step position, the
 * user's selections and the lists loaded for each step.
 */
public class ComplaintViewModel extends ViewModel {

    /**
     * Supplied by the factory in NewComplainActivity, which builds it from RestManager.
     */
    private final ApiInterface apiInterface;

    /**
     * Starts at 0, so the activity's first observation already shows the first step.
     */
    private final MutableLiveData<Integer> position = new MutableLiveData<>(0);
    /**
     * These four start without a value; an observer gets nothing from them until the matching
     * setter runs.
     */
    private final MutableLiveData<ModelPostComplaint> postData = new MutableLiveData<>();
    private final MutableLiveData<UIUserData> uiData = new MutableLiveData<>();
    private final MutableLiveData<ModelComplaintSection> sectionData = new MutableLiveData<>();
    private final MutableLiveData<ModelComplaintJob> jobData = new MutableLiveData<>();

    /**
     * Each list has its own LiveData, so a load of one list never overwrites another's state.
     */
    private final MutableLiveData<NetworkResource<NetworkResponse<List<ModelComplaintSection>>>> sectionList = new MutableLiveData<>();
    private final MutableLiveData<NetworkResource<NetworkResponse<List<ModelComplaintJob>>>> jobList = new MutableLiveData<>();
    private final MutableLiveData<NetworkResource<NetworkResponse<List<ModelComplaintLocation>>>> locationList = new MutableLiveData<>();
    private final MutableLiveData<NetworkResource<NetworkResponse<List<ModelCustomerDetails>>>> addressList = new MutableLiveData<>();
    private final MutableLiveData<NetworkResource<NetworkResponse<List<ModelComplaintZone>>>> zoneList = new MutableLiveData<>();

    public ComplaintViewModel(ApiInterface apiInterface) {
        this.apiInterface = apiInterface;
    }

    public void putPosition(int pos) {
        position.setValue(pos);
    }

    public LiveData<Integer> getPosition() {
        return position;
    }

    public void putPostData(ModelPostComplaint data) {
        postData.setValue(data);
    }

    public LiveData<ModelPostComplaint> observerPostData() {
        return postData;
    }

    public void setUIData(UIUserData data) {
        uiData.setValue(data);
    }

    public LiveData<UIUserData> getUIData() {
        return uiData;
    }

    public void setSectionData(ModelComplaintSection data) {
        sectionData.setValue(data);
    }

    public LiveData<ModelComplaintSection> getSectionData() {
        return sectionData;
    }

    public void setJobData(ModelComplaintJob data) {
        jobData.setValue(data);
    }

    public LiveData<ModelComplaintJob> getJobData() {
        return jobData;
    }

    /**
     * Every call makes a new Call and posts LOADING again. If two calls overlap, whichever
     * response arrives last decides the final value.
     */
    public void requestSectionList(List<String> departments, String custType) {
        load(apiInterface.getSection(departments, custType), sectionList);
    }

    public LiveData<NetworkResource<NetworkResponse<List<ModelComplaintSection>>>> observerSectionList() {
        return sectionList;
    }

    /** Loads the section's jobs and the user's registered addresses. */
    public void requestJobList(String userType, String secCode, String connection, String userId) {
        // The two loads run independently and can finish in either order, so jobs and addresses
        // have to be observed separately.
        load(apiInterface.getJobs(userType, secCode, connection, userId), jobList);
        load(apiInterface.getCustomerDetails(userId), addressList);
    }

    public LiveData<NetworkResource<NetworkResponse<List<ModelComplaintJob>>>> observerJobList() {
        return jobList;
    }

    public LiveData<NetworkResource<NetworkResponse<List<ModelCustomerDetails>>>> observerAddressList() {
        return addressList;
    }

    public void requestLocationList(String deptCode, String secCode) {
        load(apiInterface.getJobLocations(deptCode, secCode), locationList);
    }

    public LiveData<NetworkResource<NetworkResponse<List<ModelComplaintLocation>>>> observerLocationList() {
        return locationList;
    }

    public void requestZoneList() {
        load(apiInterface.getZone(), zoneList);
    }

    public LiveData<NetworkResource<NetworkResponse<List<ModelComplaintZone>>>> observerZoneList() {
        return zoneList;
    }

    /** Posts LOADING, then SUCCESS with the body or ERROR with the reason. */
    private <T> void load(Call<T> call, MutableLiveData<NetworkResource<T>> target) {
        // LOADING is set before the call is queued, so an observer sees it even when the reply
        // comes back quickly.
        target.setValue(NetworkResource.Companion.loading());
        // On Android, Retrofit runs these callbacks on the main thread by default, which is what
        // setValue requires.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                // Success needs both a 2xx status and a non-null body. A 204 reply, for example,
                // has a null body and ends up as ERROR with its status message.
                if (response.isSuccessful() && response.body() != null) {
                    target.setValue(NetworkResource.Companion.success(response.body()));
                } else {
                    target.setValue(NetworkResource.Companion.error(response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                // Covers network and conversion failures. t.getMessage() can be null, in which
                // case the error carries null.
                target.setValue(NetworkResource.Companion.error(t.getMessage()));
            }
        });
    }
}
