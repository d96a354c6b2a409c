/*
 * Maps an integer result code to a readable message from the app's string resources, so callers
 * can show text instead of a raw number. The only method logs the code it receives. A single
 * switch then picks one string resource for each known code and returns its text through the
 * Resources object it was given. Any code without a case falls out of the switch and gets a
 * generic unknown-error string. There are no fields, so there is no shared state and no order of
 * calls to keep: each result depends only on the two arguments.
 */
package app.util;

import android.content.res.Resources;
import android.util.Log;

import com.beldetix.flom.messenger.R;

/**
 * Has a single static method and no fields, so lookups need no instance. The implicit public
 * constructor would create an object that holds nothing.
 */
public class ErrorMessages {
    /**
     * Every path, matched or not, ends in a res.getString call, so res must not be null. With a
     * null res the log line still runs, and then the first getString reached throws a
     * NullPointerException. The text comes from the Resources passed in, so its configuration
     * decides the language: the same code can give different text for different Resources objects.
     * The result is never null, because getString either returns text or throws.
     */
    public static String getErrorMessage(Resources res, int code) {
        // Logs at error level on every call, including codes that match a case, so a normal lookup
        // still leaves a logcat entry. The int is appended as decimal text under the tag "ERROR:
        // ". For example, code 430010 logs "CODE: 430010" and code -5 logs "CODE: -5".
        Log.e("ERROR: ", "CODE: " + code);
        // The order in which cases are written does not affect the lookup, and the labels below
        // are mixed, partly ascending and partly descending. Java rejects a repeated case
        // constant, so each label is unique in the whole switch and a code matches at most one
        // case. Every case returns at once, which is why there is no break. A new case added
        // without a return would fall through and return the next case's string.
        switch (code) {
            // Codes 4000001 through 4000066 each have a case, but the run then breaks: 4000067 has
            // no label, so it leaves the switch and gets the unknown-error string. Trace: 4000005
            // matches here and returns response_code_sign_in_wrong_organization_id, while 4000067
            // matches nothing.
            case 4000001:
                return res.getString(R.string.response_code_sign_in_no_user_id);
            case 4000002:
                return res.getString(R.string.response_code_sign_in_no_password);
            case 4000003:
                return res.getString(R.string.response_code_sign_in_no_organization_id);
            case 4000004:
                return res.getString(R.string.response_code_sign_in_wrong_secret);
            case 4000005:
                return res.getString(R.string.response_code_sign_in_wrong_organization_id);
            case 4000006:
                return res.getString(R.string.response_code_sign_in_wrong_user_credentials);
            case 4000007:
                return res.getString(R.string.response_code_sign_in_invalid_token);
            case 4000008:
                return res.getString(R.string.response_code_update_profile_invalid_name);
            case 4000009:
                return res.getString(R.string.response_code_update_profile_invalid_file);
            case 4000010:
                return res.getString(R.string.response_code_update_password_wrong_current_password);
            case 4000011:
                return res.getString(R.string.response_code_update_password_wrong_new_password);
            case 4000012:
                return res.getString(R.string.response_code_update_room_wrong_room_id);
            case 4000013:
                return res.getString(R.string.response_code_update_room_wrong_room_name);
            case 4000014:
                return res.getString(R.string.response_code_update_room_wrong_file);
            case 4000015:
                return res.getString(R.string.response_code_leave_room_wrong_room_id);
            case 4000016:
                return res.getString(R.string.response_code_get_online_status_invalid_user_id);
            case 4000017:
                return res.getString(R.string.response_code_user_detail_invalid_user_id);
            case 4000018:
                return res.getString(R.string.response_code_group_detail_invalid_group_id);
            case 4000019:
                return res.getString(R.string.response_code_room_detail_invalid_room_id);
            // From 4000020 to 4000024, two codes lead to the "no message id" resources and the
            // others to invalid or existing message ids. Each is a separate resource, so changing
            // the text for one code does not change the others.
            case 4000020:
                return res.getString(R.string.response_code_add_to_favorite_no_message_id);
            case 4000021:
                return res.getString(R.string.response_code_add_to_favorite_invalid_message_id);
            case 4000022:
                return res.getString(R.string.response_code_add_to_favorite_existed_message_id);
            case 4000023:
                return res.getString(R.string.response_code_remove_from_favorite_no_message_id);
            case 4000024:
                return res.getString(R.string.response_code_remove_from_favorite_invalid_message_id);
            case 4000025:
                return res.getString(R.string.response_code_add_user_to_room_wrong_room_id);
            case 4000026:
                return res.getString(R.string.response_code_add_user_to_room_wrong_user_id);
            case 4000027:
                return res.getString(R.string.response_code_remove_users_from_room_wrong_room_id);
            case 4000028:
                return res.getString(R.string.response_code_remove_users_from_room_wrong_user_id);
            case 4000029:
                return res.getString(R.string.response_code_forward_message_invalid_chat_id);
            case 4000030:
                return res.getString(R.string.response_code_forward_message_invalid_message_id);
            case 4000031:
                return res.getString(R.string.response_code_save_push_token_wrong_token);
            case 4000032:
                return res.getString(R.string.response_code_stickers_wrong_organization_id);
            case 4000033:
                return res.getString(R.string.response_code_add_inbound_hook_wrong_target_type);
            case 4000034:
                return res.getString(R.string.response_code_add_inbound_hook_wrong_target_id);
            case 4000035:
                return res.getString(R.string.response_code_add_inbound_hook_wrong_user_id);
            case 4000036:
                return res.getString(R.string.response_code_add_outgoing_hook_wrong_url);
            case 4000037:
                return res.getString(R.string.response_code_add_outgoing_hook_wrong_user_id);
            case 4000038:
                return res.getString(R.string.response_code_update_inbound_hook_wrong_target_type);
            case 4000039:
                return res.getString(R.string.response_code_update_inbound_hook_wrong_target_id);
            case 4000040:
                return res.getString(R.string.response_code_update_inbound_hook_wrong_hook_id);
            // 4000042 is written before 4000041. Because the written order does not matter,
            // swapping the two changes nothing, and each label still returns only the resource
            // beside it.
            case 4000042:
                return res.getString(R.string.response_code_update_outgoing_hook_wrong_hook_id);
            case 4000041:
                return res.getString(R.string.response_code_update_outgoing_hook_wrong_url);
            case 4000043:
                return res.getString(R.string.response_code_remove_inbound_hook_wrong_hook_id);
            case 4000044:
                return res.getString(R.string.response_code_remove_outgoing_hook_wrong_hook_id);
            case 4000045:
                return res.getString(R.string.response_code_add_outgoing_hook_wrong_target_type);
            case 4000046:
                return res.getString(R.string.response_code_add_outgoing_hook_wrong_target_id);
            case 4000047:
                return res.getString(R.string.response_code_update_outgoing_hook_wrong_target_type);
            case 4000048:
                return res.getString(R.string.response_code_update_inbound_hook_wrong_target_id);
            case 4000049:
                return res.getString(R.string.response_code_inbound_hook_wrong_identifier);
            // 4000050 returns a different resource from 4000003, although the resource names
            // differ only by the suffix. Editing the text for one code leaves the other code's
            // message unchanged.
            case 4000050:
                return res.getString(R.string.response_code_sign_in_no_organization_id_2);
            case 4000051:
                return res.getString(R.string.response_code_ping_ok_invalid_param);
            case 4000052:
                return res.getString(R.string.response_code_log_in_invalid_param);
            case 4000053:
                return res.getString(R.string.response_code_calling_invalid_param_invalid_user_id);
            case 4000054:
                return res.getString(R.string.response_code_calling_invalid_param_no_media_type);
            case 4000055:
                return res.getString(R.string.response_code_calling_invalid_param_no_reject_type);
            case 4000056:
                return res.getString(R.string.response_code_failed_to_send_message);
            case 4000057:
                return res.getString(R.string.response_code_max_room_number);
            case 4000058:
                return res.getString(R.string.response_code_mute_wrong_param);
            case 4000059:
                return res.getString(R.string.response_code_block_wrong_param);
            case 4000060:
                return res.getString(R.string.response_code_user_blocked);
            case 4000061:
                return res.getString(R.string.response_code_wrong_uuid);
            case 4000062:
                return res.getString(R.string.response_code_sign_up_no_organization);
            case 4000063:
                return res.getString(R.string.response_code_sign_up_already_signed_up);
            case 4000064:
                return res.getString(R.string.response_code_sign_up_invalid_activation_code);
            case 4000065:
                return res.getString(R.string.response_code_sign_up_invalid_user_name);
            case 4000066:
                return res.getString(R.string.response_code_sign_up_invalid_password);
            // The run restarts at 4000068 and goes up to 4000077. Codes 4000078 to 4000084 have no
            // case, so a code like 4000080 returns the unknown-error string.
            case 4000068:
                return res.getString(R.string.response_code_message_list_invalid_params);
            case 4000069:
                return res.getString(R.string.response_code_file_upload_failed);
            case 4000070:
                return res.getString(R.string.response_code_send_message_no_room_id);
            case 4000071:
                return res.getString(R.string.response_code_send_message_no_user_id);
            case 4000072:
                return res.getString(R.string.response_code_send_message_no_type);
            case 4000073:
                return res.getString(R.string.response_code_send_message_no_message);
            case 4000074:
                return res.getString(R.string.response_code_send_message_no_location);
            case 4000075:
                return res.getString(R.string.response_code_delete_message_no_message_id);
            case 4000076:
                return res.getString(R.string.response_code_delete_message_no_user_id);
            case 4000077:
                return res.getString(R.string.response_code_socket_unknown_error);
            // Only 4000085 and 4000086 have cases in this stretch. Codes 4000087 through 4000097
            // fall to the fallback at the end of the method.
            case 4000085:
                return res.getString(R.string.response_code_no_organization_name);
            case 4000086:
                return res.getString(R.string.response_code_wrong_organization_name);
            // 4000098 returns R.string.error, a different resource from the error_unknown
            // fallback. A known code can therefore show a generic message whose text is edited
            // apart from the fallback text.
            case 4000098:
                return res.getString(R.string.error);
            // 4000110, 4000120 and 4000130 are the only labels between 4000099 and 4000759. A code
            // in between, such as 4000115, returns the unknown-error string.
            case 4000110:
                return res.getString(R.string.response_code_merchant_no_found);
            // 5000001 is written among the 4000xxx cases and is the only label in the 5000000
            // range. Its place in the switch has no effect on which code it matches.
            case 5000001:
                return res.getString(R.string.unauthorized);
            case 4000120:
                return res.getString(R.string.no_product_name);
            case 4000130:
                return res.getString(R.string.error_server_busy);
            // These are seven-digit codes. 4000760 and 400760 are different ints, and only 4000760
            // has a case, so 400760 reaches the fallback. The same holds for 400770 and 400780.
            case 4000760:
                return res.getString(R.string.user_not_found);
            case 4000770:
                return res.getString(R.string.unknown_push_type);
            case 4000780:
                return res.getString(R.string.product_already_liked);



            //region error codes
            case 430010:
                // From 430010 to 430520 in steps of 10, the resource number is (code - 430000) /
                // 10. Example: 430250 gives 250 / 10 = 25, which is
                // response_code_transaction_error_25, and 430520 gives 52. Codes between the
                // steps, such as 430255, have no case and return the unknown-error string.
                return res.getString(R.string.response_code_transaction_error_1);
            case 430020:
                return res.getString(R.string.response_code_transaction_error_2);
            case 430030:
                return res.getString(R.string.response_code_transaction_error_3);
            case 430040:
                return res.getString(R.string.response_code_transaction_error_4);
            case 430050:
                return res.getString(R.string.response_code_transaction_error_5);
            case 430060:
                return res.getString(R.string.response_code_transaction_error_6);
            case 430070:
                return res.getString(R.string.response_code_transaction_error_7);
            case 430080:
                return res.getString(R.string.response_code_transaction_error_8);
            case 430090:
                return res.getString(R.string.response_code_transaction_error_9);
            case 430100:
                return res.getString(R.string.response_code_transaction_error_10);
            case 430110:
                return res.getString(R.string.response_code_transaction_error_11);
            case 430120:
                return res.getString(R.string.response_code_transaction_error_12);
            case 430130:
                return res.getString(R.string.response_code_transaction_error_13);
            case 430140:
                return res.getString(R.string.response_code_transaction_error_14);
            case 430150:
                return res.getString(R.string.response_code_transaction_error_15);
            case 430160:
                return res.getString(R.string.response_code_transaction_error_16);
            case 430170:
                return res.getString(R.string.response_code_transaction_error_17);
            case 430180:
                return res.getString(R.string.response_code_transaction_error_18);
            case 430190:
                return res.getString(R.string.response_code_transaction_error_19);
            case 430200:
                return res.getString(R.string.response_code_transaction_error_20);
            case 430210:
                return res.getString(R.string.response_code_transaction_error_21);
            case 430220:
                return res.getString(R.string.response_code_transaction_error_22);
            case 430230:
                return res.getString(R.string.response_code_transaction_error_23);
            case 430240:
                return res.getString(R.string.response_code_transaction_error_24);
            case 430250:
                return res.getString(R.string.response_code_transaction_error_25);
            case 430260:
                return res.getString(R.string.response_code_transaction_error_26);
            case 430270:
                return res.getString(R.string.response_code_transaction_error_27);
            case 430280:
                return res.getString(R.string.response_code_transaction_error_28);
            case 430290:
                return res.getString(R.string.response_code_transaction_error_29);
            case 430300:
                return res.getString(R.string.response_code_transaction_error_30);
            case 430310:
                return res.getString(R.string.response_code_transaction_error_31);
            case 430320:
                return res.getString(R.string.response_code_transaction_error_32);
            case 430330:
                return res.getString(R.string.response_code_transaction_error_33);
            case 430340:
                return res.getString(R.string.response_code_transaction_error_34);
            case 430350:
                return res.getString(R.string.response_code_transaction_error_35);
            case 430360:
                return res.getString(R.string.response_code_transaction_error_36);
            case 430370:
                return res.getString(R.string.response_code_transaction_error_37);
            case 430380:
                return res.getString(R.string.response_code_transaction_error_38);
            case 430390:
                return res.getString(R.string.response_code_transaction_error_39);
            case 430400:
                return res.getString(R.string.response_code_transaction_error_40);
            case 430410:
                return res.getString(R.string.response_code_transaction_error_41);
            // 430411 breaks the step-of-10 pattern and returns
            // response_code_transaction_error_411, which the formula above does not produce:
            // (430411 - 430000) / 10 would give 41 in integer division, and 41 belongs to 430410.
            case 430411:
                return res.getString(R.string.response_code_transaction_error_411);
            case 430420:
                return res.getString(R.string.response_code_transaction_error_42);
            case 430430:
                return res.getString(R.string.response_code_transaction_error_43);
            case 430440:
                return res.getString(R.string.response_code_transaction_error_44);
            case 430450:
                return res.getString(R.string.response_code_transaction_error_45);
            case 430460:
                return res.getString(R.string.response_code_transaction_error_46);
            case 430470:
                return res.getString(R.string.response_code_transaction_error_47);
            case 430480:
                return res.getString(R.string.response_code_transaction_error_48);
            case 430490:
                return res.getString(R.string.response_code_transaction_error_49);
            case 430500:
                return res.getString(R.string.response_code_transaction_error_50);
            case 430510:
                return res.getString(R.string.response_code_transaction_error_51);
            case 430520:
                return res.getString(R.string.response_code_transaction_error_52);
            // After 430520 the codes map to named resources instead of numbered ones. 430535 sits
            // between the steps of 10 and has its own case.
            case 430530:
                return res.getString(R.string.response_code_username_unavailable);
            case 430535:
                return res.getString(R.string.characters_allowed);
            case 430540:
                return res.getString(R.string.no_chat_or_history_id);
            case 430550:
                return res.getString(R.string.history_not_found);
            case 430560:
                return res.getString(R.string.chat_not_found);
            case 430570:
                return res.getString(R.string.invalid_unread_count);
            case 430580:
                return res.getString(R.string.not_merchant_account);
            case 430590:
                return res.getString(R.string.no_selected_bank);
            // 430600 returns the same response_code_no_merchant_code resource as 400610 and
            // 400260. One text change there affects all three codes.
            case 430600:
                return res.getString(R.string.response_code_no_merchant_code);
            case 430610:
                return res.getString(R.string.users_not_found);
            // There are no cases from 430620 to 430890, so those codes return the unknown-error
            // string. Only 430900 and 431000 are matched above 430610 in this range.
            case 430900:
                return res.getString(R.string.error_while_getting_accounts_from_solano);
            case 431000:
                return res.getString(R.string.error_while_getting_accounts_from_on_demand);

            // 410000 through 410050 are matched in steps of 10. A code just past them, such as
            // 410060, has no case and gets the fallback.
            case 410000:
                return res.getString(R.string.no_order);
            case 410010:
                return res.getString(R.string.no_transaction);
            case 410020:
                return res.getString(R.string.paypal_fetching_data_error);
            case 410030:
                return res.getString(R.string.acounts_not_match);
            case 410040:
                return res.getString(R.string.paypal_wrong_receiver_or_sender);
            case 410050:
                return res.getString(R.string.paypal_error_while_processing);
            // The three codes here are written as 443064, 443065 and then 443063. Each still
            // matches only its own label.
            case 443064:
                return res.getString(R.string.amount_too_low);
            case 443065:
                return res.getString(R.string.amount_too_high);
            case 443063:
                return res.getString(R.string.no_currency_found);
            // From here down to 400180 the six-digit codes are mostly written in descending order.
            // Where two adjacent codes differ by less than 10, as with 400731 and 400730, they are
            // separate cases with separate results.
            case 400940:
                return res.getString(R.string.app_not_found);
            case 400930:
                return res.getString(R.string.received_topup_recharge_already);
            case 400920:
                return res.getString(R.string.phone_number_incorrect);
            case 400910:
                return res.getString(R.string.not_valid_to_id);
            case 400900:
                return res.getString(R.string.no_marketing_product_id);
            case 400890:
                return res.getString(R.string.no_marketing_message);
            case 400880:
                return res.getString(R.string.invalid_marketing_action);
            // 400860 and 400870 have no case between 400880 and 400850, so they return the
            // unknown-error string.
            case 400850:
                return res.getString(R.string.wrong_user_id);
            case 400840:
                return res.getString(R.string.user_already_followed);
            case 400830:
                return res.getString(R.string.user_not_followed);
            case 400820:
                return res.getString(R.string.user_already_followed);
            case 400810:
                return res.getString(R.string.no_user_id);
            case 400800:
                return res.getString(R.string.product_not_disliked);
            // 400750 and 400701 both return response_code_no_receiver, so that single resource
            // serves two codes.
            case 400750:
                return res.getString(R.string.response_code_no_receiver);
            case 400740:
                return res.getString(R.string.invalid_type);
            // 400731 and 400730 are one apart but return different resources, one for the receiver
            // side and one for the sender side.
            case 400731:
                return res.getString(R.string.response_code_receiver_invalid_country);
            case 400730:
                return res.getString(R.string.response_code_sender_invalid_country);
            case 400720:
                return res.getString(R.string.no_owner_id);
            case 400710:
                return res.getString(R.string.response_code_no_bank_for_phone_number);
            // 400700 through 400703 are consecutive, and each has its own case and resource.
            case 400703:
                return res.getString(R.string.response_code_airtime_limit);
            case 400702:
                return res.getString(R.string.response_code_paypal_no_sender_id);
            case 400701:
                return res.getString(R.string.response_code_no_receiver);
            case 400700:
                return res.getString(R.string.response_code_mobile_network_not_supported);
            case 400690:
                return res.getString(R.string.response_code_no_transactions);
            case 400680:
                return res.getString(R.string.category_not_found);
            case 400670:
                return res.getString(R.string.transaction_failed);
            case 400660:
                return res.getString(R.string.result_id_is_required);
            case 400650:
                return res.getString(R.string.operation_id_is_required);
            case 400640:
                return res.getString(R.string.client_id_is_required);
            case 400630:
                return res.getString(R.string.no_uuid);
            case 400620:
                return res.getString(R.string.no_push_token);
            // 400610 returns response_code_no_merchant_code, the same resource as 400260 and
            // 430600. By contrast, 400261 returns invalid_merchant_code.
            case 400610:
                return res.getString(R.string.response_code_no_merchant_code);
            case 400600:
                return res.getString(R.string.wrong_product_id);
            // 400540, 400550, 400560, 400570 and 400580 all return wrong_location_for_product.
            // 400590 has no case, so it falls to the unknown-error string.
            case 400580:
                return res.getString(R.string.wrong_location_for_product);
            case 400570:
                return res.getString(R.string.wrong_location_for_product);
            case 400560:
                return res.getString(R.string.wrong_location_for_product);
            case 400550:
                return res.getString(R.string.wrong_location_for_product);
            case 400540:
                return res.getString(R.string.wrong_location_for_product);
            case 400530:
                return res.getString(R.string.order_error);
            case 400520:
                return res.getString(R.string.no_product_file_id);
            case 400510:
                return res.getString(R.string.no_product_id);
            // 400500 and 400470 share user_is_not_product_owner. 400480, 400450 and 400430 share
            // user_is_not_admin. Changing either resource's text changes the message for every
            // code in its group.
            case 400500:
                return res.getString(R.string.user_is_not_product_owner);
            case 400490:
                return res.getString(R.string.file_is_not_video);
            case 400480:
                return res.getString(R.string.user_is_not_admin);
            case 400470:
                return res.getString(R.string.user_is_not_product_owner);
            case 400460:
                return res.getString(R.string.user_is_owner);
            case 400450:
                return res.getString(R.string.user_is_not_admin);
            case 400440:
                return res.getString(R.string.user_is_already_admin);
            case 400430:
                return res.getString(R.string.user_is_not_admin);
            case 400420:
                return res.getString(R.string.no_room_found);
            case 400410:
                return res.getString(R.string.no_room_id);
            case 400400:
                return res.getString(R.string.no_admin_id);
            // 400395 lies between the steps of 10 and is matched on its own, returning
            // transaction_already_done.
            case 400395:
                return res.getString(R.string.transaction_already_done);
            // 400390 and 400165 both return transaction_not_found.
            case 400390:
                return res.getString(R.string.transaction_not_found);
            case 400380:
                return res.getString(R.string.no_transaction_id);
            case 400370:
                return res.getString(R.string.sms_send_fail);
            case 400360:
                return res.getString(R.string.no_account_id);
            case 400350:
                return res.getString(R.string.no_operation_id);
            case 400340:
                return res.getString(R.string.wrong_phone_number_format);
            case 400330:
                return res.getString(R.string.no_review_comment);
            case 400320:
                return res.getString(R.string.no_product_rate);
            // 400311 and 400310 are adjacent codes with different results. 400310 returns
            // no_product_id, the same resource as 400510.
            case 400311:
                return res.getString(R.string.transaction_type_not_found);
            case 400310:
                return res.getString(R.string.no_product_id);
            case 400300:
                return res.getString(R.string.roja_server_error);
            case 400290:
                return res.getString(R.string.email_not_valid);
            case 400280:
                return res.getString(R.string.response_code_no_bank_account_for_msisdn);
            // 400271 returns no_user_name while 400270 returns response_code_no_amount, so
            // adjacent codes are not related here.
            case 400271:
                return res.getString(R.string.no_user_name);
            case 400270:
                return res.getString(R.string.response_code_no_amount);
            case 400265:
                return res.getString(R.string.no_search_term);
            // 400261 gives invalid_merchant_code, and 400260 gives response_code_no_merchant_code.
            case 400261:
                return res.getString(R.string.invalid_merchant_code);
            case 400260:
                return res.getString(R.string.response_code_no_merchant_code);
            case 400250:
                return res.getString(R.string.no_customer_email);
            case 400240:
                return res.getString(R.string.response_code_no_customer_msisdn);
            case 400230:
                return res.getString(R.string.response_code_no_products);
            case 400220:
                return res.getString(R.string.customer_not_found);
            case 400210:
                return res.getString(R.string.response_code_no_verification_code);
            case 400200:
                return res.getString(R.string.no_merchant_dob);
            case 400190:
                return res.getString(R.string.no_financial_institution_code);
            case 400180:
                return res.getString(R.string.no_phone_number);
            //region product errors
            case 400170:
                // In this block, 400131, 400130 and 400129 return category_not_found, which 400680
                // also returns. 400128 and 400125 share no_category_id, and 400126 returns
                // invalid_type, as do 400740 and 443226.
                return res.getString(R.string.product_delete_error);
            case 400165:
                return res.getString(R.string.transaction_not_found);
            case 400160:
                return res.getString(R.string.product_not_found);
            case 400150:
                return res.getString(R.string.no_product_price);
            case 400140:
                return res.getString(R.string.no_product_description);
            case 400131:
                return res.getString(R.string.category_not_found);
            case 400130:
                return res.getString(R.string.category_not_found);
            case 400129:
                return res.getString(R.string.category_not_found);
            case 400128:
                return res.getString(R.string.no_category_id);
            case 400127:
                return res.getString(R.string.invalid_video_length);
            case 400126:
                return res.getString(R.string.invalid_type);
            case 400125:
                return res.getString(R.string.no_category_id);
            case 400124:
                return res.getString(R.string.error_with_video_file);
            case 400123:
                return res.getString(R.string.invalid_file);
            case 400122:
                return res.getString(R.string.file_not_supported);
            case 400121:
                return res.getString(R.string.no_product_type);
            //endregion

            case 443001:
                // 443001 is the only label from 443000 to 443059. Codes such as 443002 return the
                // unknown-error string.
                return res.getString(R.string.username_is_taken);
            case 443107:
                return res.getString(R.string.invalid_phone_number);
            case 443102:
                return res.getString(R.string.no_address);
            case 443101:
                return res.getString(R.string.no_lastname);
            case 443100:
                return res.getString(R.string.no_firstname);
            // 443060 returns no_country_code. It is separate from 443063 through 443065, which are
            // matched earlier in the switch.
            case 443060:
                return res.getString(R.string.no_country_code);
            // Codes 443210 to 443244 form one run. 443229 has no case and gets the fallback.
            // 443211 reuses response_code_sign_in_no_password, the same resource as 4000002.
            case 443210:
                return res.getString(R.string.no_username);
            case 443211:
                return res.getString(R.string.response_code_sign_in_no_password);
            case 443212:
                return res.getString(R.string.wrong_username);
            case 443213:
                return res.getString(R.string.wrong_password);
            case 443215:
                return res.getString(R.string.wrong_role);
            case 443214:
                return res.getString(R.string.no_role);
            case 443216:
                return res.getString(R.string.no_email);
            case 443217:
                return res.getString(R.string.invalid_password);
            case 443218:
                return res.getString(R.string.id_is_not_valid);
            case 443219:
                return res.getString(R.string.no_code);
            case 443220:
                return res.getString(R.string.username_empty);

            case 443221:
                return res.getString(R.string.wrong_moderation_status);
            case 443222:
                return res.getString(R.string.wrong_sort_by);
            case 443223:
                return res.getString(R.string.wrong_order_by);
            case 443224:
                return res.getString(R.string.product_name_empty);
            case 443225:
                return res.getString(R.string.invalid_product_id);
            case 443226:
                return res.getString(R.string.invalid_type);
            case 443227:
                return res.getString(R.string.can_not_update_product);
            case 443228:
                return res.getString(R.string.wrong_visibility);
            case 443230:
                // 443230 returns response_code_user_detail_invalid_user_id, the resource also used
                // for 4000017.
                return res.getString(R.string.response_code_user_detail_invalid_user_id);
            case 443231:
                return res.getString(R.string.no_action);
            case 443232:
                return res.getString(R.string.invalid_action);
            case 443233:
                return res.getString(R.string.user_is_not_creator);
            case 443234:
                return res.getString(R.string.membership_max_count_reached);
            case 443235:
                return res.getString(R.string.no_name);
            case 443236:
                return res.getString(R.string.no_description);
            case 443237:
                return res.getString(R.string.no_benefits);
            case 443238:
                return res.getString(R.string.invalid_benefits);
            case 443239:
                return res.getString(R.string.wrong_order);
            case 443240:
                return res.getString(R.string.invalid_membership_id);
            case 443241:
                return res.getString(R.string.membership_not_found);
            case 443242:
                return res.getString(R.string.user_is_not_membership_creator);
            case 443243:
                return res.getString(R.string.user_already_member);
            case 443244:
                return res.getString(R.string.user_not_member);

            // The codes from 443387 to 443436 have gaps: 443388, 443396 to 443399, 443413 and
            // 443414, 443418 and 443419, and 443432 to 443434 have no case and return the
            // unknown-error string. 443390 is written before 443389, which does not matter.
            case 443387:
                return res.getString(R.string.invalid_code);
            case 443390:
                return res.getString(R.string.already_reviewed);
            case 443389:
                return res.getString(R.string.email_is_not_verified);
            case 443391:
                return res.getString(R.string.file_not_found);
            case 443392:
                return res.getString(R.string.invalid_review_id);
            case 443393:
                return res.getString(R.string.reivew_not_found);
            case 443394:
                return res.getString(R.string.edit_review_forbidden);
            case 443395:
                return res.getString(R.string.delete_files_error);
            case 443400:
                return res.getString(R.string.no_recaptcha);
            case 443401:
                return res.getString(R.string.recaptcha_failed);
            case 443402:
                return res.getString(R.string.need_two_factor_auth);
            case 443403:
                return res.getString(R.string.error_sending_code);
            case 443404:
                return res.getString(R.string.no_temp_token);
            case 443405:
                return res.getString(R.string.no_title);
            case 443406:
                return res.getString(R.string.no_user_ids);
            case 443407:
                return res.getString(R.string.user_ids_empty);
            case 443408:
                return res.getString(R.string.no_content_type);
            case 443409:
                return res.getString(R.string.wrong_content_type);
            case 443410:
                return res.getString(R.string.no_content_id);
            case 443411:
                return res.getString(R.string.invalid_object_id);
            case 443412:
                return res.getString(R.string.marketing_notification_not_found);
            case 443415:
                return res.getString(R.string.no_template_name);
            case 443416:
                return res.getString(R.string.invalid_template_id);
            case 443417:
                return res.getString(R.string.template_not_found);
            case 443420:
                return res.getString(R.string.no_date_of_birth);
            case 443421:
                return res.getString(R.string.no_street_name);
            case 443422:
                return res.getString(R.string.no_street_number);
            case 443423:
                return res.getString(R.string.no_city);
            case 443424:
                return res.getString(R.string.no_zip);
            case 443425:
                return res.getString(R.string.no_bank_country);
            case 443426:
                return res.getString(R.string.no_bank_account_number);
            case 443427:
                return res.getString(R.string.invalid_files_count);
            case 443428:
                return res.getString(R.string.invalid_file_type);
            case 443429:
                return res.getString(R.string.merchant_application_not_found);
            case 443430:
                return res.getString(R.string.invalid_approval_status);
            case 443431:
                return res.getString(R.string.no_bank_name);
            case 443435:
                return res.getString(R.string.invalid_or_expired_temp_token);
            case 443436:
                return res.getString(R.string.too_many_sms_retries);


            // 443440, 443441 and 443450 through 443453 all return invalid_location. 443442 to
            // 443449 and 443454 have no case, so they reach the fallback rather than this message.
            case 443440:
                return res.getString(R.string.invalid_location);
            case 443441:
                return res.getString(R.string.invalid_location);
            case 443450:
                return res.getString(R.string.invalid_location);
            case 443451:
                return res.getString(R.string.invalid_location);
            case 443452:
                return res.getString(R.string.invalid_location);
            case 443453:
                return res.getString(R.string.invalid_location);


            // 443455 to 443457 are consecutive and each returns its own resource.
            case 443455:
                return res.getString(R.string.parent_not_found);
            case 443456:
                return res.getString(R.string.no_group);
            case 443457:
                return res.getString(R.string.invalid_group);


            //region Authentication
            case 443460:
                // 443461 returns response_code_sign_in_invalid_token, the same resource as
                // 4000007, while its neighbours 443460 and 443462 have their own resources.
                return res.getString(R.string.no_token);
            case 443461:
                return res.getString(R.string.response_code_sign_in_invalid_token);
            case 443462:
                return res.getString(R.string.token_expired);
            //endregion

            //region TRIBES
            case 443470:
                // 443470 to 443483 are consecutive cases. 443484 to 443489 have no case and return
                // the unknown-error string, and 443490 is matched again.
                return res.getString(R.string.tribe_invalid_name);
            case 443471:
                return res.getString(R.string.tribe_invalid_description);
            case 443472:
                return res.getString(R.string.tribe_invalid_image);
            case 443473:
                return res.getString(R.string.tribe_invalid_wrong_id);
            case 443474:
                return res.getString(R.string.tribe_not_found);
            case 443475:
                return res.getString(R.string.edit_tribe_not_allowed);
            case 443476:
                return res.getString(R.string.user_already_joined_tribe);
            case 443477:
                return res.getString(R.string.user_already_requested_tribe);
            case 443478:
                return res.getString(R.string.owner_can_not_leave);
            case 443479:
                return res.getString(R.string.pending_member_not_found);
            case 443480:
                return res.getString(R.string.tribe_is_full);
            case 443481:
                return res.getString(R.string.only_owner_tribe_delete);
            case 443482:
                return res.getString(R.string.no_pending_invitation_tribe);
            case 443483:
                return res.getString(R.string.empty_search_query);
            case 443490:
                return res.getString(R.string.no_tribe_ids);
            //endregion

            case 443495:
                // 443495 and 443496 are the last two labels in the 443xxx range. Any higher 443xxx
                // code gets the fallback.
                return res.getString(R.string.invalid_notification_id);
            case 443496:
                return res.getString(R.string.notification_not_found);
            //endregion
            case 420080:
                // 420000 through 420080 are written in descending steps of 10. 420010 returns the
                // same resource as 400702. A code such as 420090 has no case and gets the
                // fallback.
                return res.getString(R.string.paypal_airtime_error);
            case 420070:
                return res.getString(R.string.response_code_paypal_sale_error);
            case 420060:
                return res.getString(R.string.response_code_paypal_transaction_error);
            case 420050:
                return res.getString(R.string.response_code_paypal_no_sender_user_error);
            case 420040:
                return res.getString(R.string.response_code_paypal_no_receiver_user_error);
            case 420030:
                return res.getString(R.string.response_code_paypal_no_receiver_phone_number);
            case 420020:
                return res.getString(R.string.response_code_paypal_no_amount);
            case 420010:
                return res.getString(R.string.response_code_paypal_no_sender_id);
            case 420000:
                return res.getString(R.string.response_code_paypal_no_nonce);

        }
        // Reached only when no label equals the code, for example 0, any negative value, or a gap
        // such as 4000067. The method logs the code as it does for a match, then returns
        // error_unknown. This is a separate resource from the R.string.error text used for
        // 4000098.
        return res.getString(R.string.error_unknown);
    }
}
