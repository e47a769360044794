/*
 * Retrofit description of one multipart POST to the relative path upload_image_android. It sends
 * driver_id and image_name as text parts plus a file part, and converts the reply to
 * UploadImageBean.
 */
package com.norvino.interfaces;

import com.norvino.Bean.UploadImageBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {
      @Multipart
      @POST("upload_image_android")
    Call<UploadImageBean> getUploadImageResponse(@Part("driver_id") RequestBody driver_id, @Part("image_name") RequestBody image_name, @Part MultipartBody.Part image);

}
