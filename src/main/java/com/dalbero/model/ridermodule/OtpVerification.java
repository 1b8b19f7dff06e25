/*
 * Adds no fields of its own; it only gives BaseResponseModel's fields a separate type name.
 */
package com.dalbero.model.ridermodule;

import com.dalbero.model.BaseResponseModel;

public class OtpVerification extends BaseResponseModel {
}
