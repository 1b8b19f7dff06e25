/*
 * Response type for a delivery location check that adds nothing to BaseResponseModel.
 */
package com.dalbero.model.delivery;

import com.dalbero.model.BaseResponseModel;

public class CheckDeliveryLatLogModel extends BaseResponseModel {
}
