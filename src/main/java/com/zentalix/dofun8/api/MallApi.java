/*
 * Declares the shop's endpoints as a Retrofit service covering shipping addresses, goods search
 * and favourites, the cart, checkout and payment, order tracking, after-sales requests, reviews
 * and shop messages. Each method only builds a Call, and nothing is sent until the caller executes
 * or enqueues it; every reply is unwrapped into MyJsonResult around a model, a plain List or a
 * paged ListDto. The checkout calls lean on server-side state: saveCart stores the cart as one
 * pre-serialized string, Cart2 returns confirmation data for a chosen address, submitOrder sends
 * only an address id and a note with no item fields, and paypost and pay_success then take the
 * order id.
 */
package com.zentalix.dofun8.api;

import com.pursuedream.huake.http.MyJsonResult;
import com.zentalix.dofun8.model.AfterSalesApplyDataDto;
import com.zentalix.dofun8.model.AfterSalesDetDto;
import com.zentalix.dofun8.model.PaySignDto;
import com.zentalix.dofun8.model.CommodityDto;
import com.zentalix.dofun8.model.GoodsSearchDto;
import com.zentalix.dofun8.model.KeFuDto;
import com.zentalix.dofun8.model.LogisticsInfoDto;
import com.zentalix.dofun8.model.MallDiscountDto;
import com.zentalix.dofun8.model.MallMessageDto;
import com.zentalix.dofun8.model.OrderConfirmDto;
import com.zentalix.dofun8.model.OrderDetailDto;
import com.zentalix.dofun8.model.OrderListDto;
import com.zentalix.dofun8.model.PayResultDto;
import com.zentalix.dofun8.model.ShippingAddressDto;
import com.zentalix.dofun8.model.ShoppingCartDto;
import com.zentalix.dofun8.model.SubmitOrderDto;
import com.zentalix.dofun8.model.TimelyDto;
import com.yx.base.model.ListDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MallApi {

    /**
     * 添加地址
     */
    @FormUrlEncoded
    @POST("address/Save.html")
    Call<MyJsonResult<ShippingAddressDto>> saveAddress(@Field("address_id") Integer address_id,
                                                       @Field("province") String province,
                                                       @Field("city") String city,
                                                       @Field("district") String district,
                                                       @Field("consignee") String consignee,
                                                       @Field("mobile") String mobile,
                                                       @Field("address") String address);

    /**
     * 删除地址
     */
    @FormUrlEncoded
    @POST("address/del.html")
    Call<MyJsonResult<Object>> deleteAddress(@Field("id") Integer address_fid);

    /**
     * 设置默认地址
     */
    @FormUrlEncoded
    @POST("address/set_default.html")
    Call<MyJsonResult<Object>> setDefaultAddress(@Field("id") Integer address_fid);

    /**
     * 获取地址列表
     */
    @POST("address/lists.html")
    Call<MyJsonResult<ListDto<ShippingAddressDto>>> shippingAddressList();

    /**
     * 获取消息列表
     */
    @POST("Message/detail.html")
    Call<MyJsonResult<List<MallDiscountDto>>> detail();

    /**
     * 提交订单
     */
    @FormUrlEncoded
    @POST("cart/submitOrder.html")
    Call<MyJsonResult<SubmitOrderDto>> submitOrder(@Field("address_id") String address_id, @Field("mark") String mark);

    /**
     * 物流信息接口
     */
    @FormUrlEncoded
    @POST("Order/express.html")
    Call<MyJsonResult<LogisticsInfoDto>> logisticsInfo(@Field("order_id") String order_id);

    /**
     * 售后详情
     */
    @FormUrlEncoded
    @POST("Order/return_goods_info.html")
    Call<MyJsonResult<AfterSalesDetDto>> applyAfterSalesDet(@Field("order_id") String order_id);

    /**
     * 获取商品列表
     */
    @POST("Index/lists.html")
    Call<MyJsonResult<CommodityDto>> lists();

    /**
     * 商品搜索
     */
    @FormUrlEncoded
    @POST("Goods/search.html")
    Call<MyJsonResult<GoodsSearchDto>> searchGoods(@Field("q") String q);

    /**
     * 获取订单详情
     */
    @FormUrlEncoded
    @POST("Order/detail.html")
    Call<MyJsonResult<OrderDetailDto>> orderDetail(@Field("order_id") String order_id);

    /**
     * 获取订单列表
     */
    @FormUrlEncoded
    @POST("Order/lists.html")
    Call<MyJsonResult<List<OrderListDto>>> orderList(@Field("p") String page, @Field("status") String status);

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("Order/cancel_order.html")
    Call<MyJsonResult<Object>> cancel_order(@Field("order_id") String order_id);

    /**
     * 删除订单
     */
    @FormUrlEncoded
    @POST("Order/del_order.html")
    Call<MyJsonResult<Object>> del_order(@Field("order_id") String order_id);

    /**
     * 确认收货
     */
    @FormUrlEncoded
    @POST("Order/order_confirm.html")
    Call<MyJsonResult<Object>> order_confirm(@Field("order_id") String order_id);

    /**
     * 申请售后
     */
    @FormUrlEncoded
    @POST("Order/submit_return.html")
    Call<MyJsonResult<Object>> applyAfterSales(@Field("order_id") String order_id,
                                               @Field("reason") String reason,
                                               @Field("describe") String describe,
                                               @Field("imgs") String imgs);

    /**
     * 申请售后页面数据
     */
    @FormUrlEncoded
    @POST("Order/get_reason.html")
    Call<MyJsonResult<AfterSalesApplyDataDto>> applyAfterSalesData(@Field("order_id") String order_id);


    /**
     * 申请分享订单
     */
    @FormUrlEncoded
    @POST("Order/add_comment.html")
    Call<MyJsonResult<Object>> applyShareOrder(@Field("order_id") String order_id,
                                               @Field("goods_rank") Integer goodsRank,
                                               @Field("service_rank")Integer serviceRank,
                                               @Field("deliver_rank")Integer deliverRank,
                                               @Field("content") String content,
                                               @Field("hide_username")Integer hide_username,
                                               @Field("comment_img_file") String comment_img_file);
    /**
     * 获取购物车
     */
    @POST("cart/getCart.html")
    Call<MyJsonResult<ShoppingCartDto>> getCart();

    /**
     * 保存购物车
     */
    @FormUrlEncoded
    @POST("cart/saveCart.html")
    Call<MyJsonResult<Object>> saveCart(@Field("list") String list);


    /**
     * 获取订单确认数据
     * @param address_id 影响邮费
     */
    @FormUrlEncoded
    @POST("cart/Cart2.html")
    Call<MyJsonResult<OrderConfirmDto>> Cart2(@Field("address_id") String address_id);

    /**
     * 获取收藏列表
     */
    @POST("Goods/collectlist.html")
    Call<MyJsonResult<List<CommodityDto.GoodsBean>>> collectlist();


    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("Goods/notcollect.html")
    Call<MyJsonResult<Object>> notcollect(@Field("id") String id);


    /**
     * 商城获取消息
     */
    @POST("Message/lists.html")
    Call<MyJsonResult<List<MallMessageDto>>> messageList();


    /**
     * 发布倒计(首页上的)
     */
    @POST("Index/timely.html")
    Call<MyJsonResult<TimelyDto>> timely();


    /**
     * 获取客服
     */
    @POST("Index/kefu.html")
    Call<MyJsonResult<KeFuDto>> kefu();


    /**
     * 支付订单
     */
    @FormUrlEncoded
    @POST("Payment/paypost.html")
    Call<MyJsonResult<PaySignDto>> paypost(@Field("order_id") String order_id,
                                         @Field("pay_type") String pay_type,
                                         @Field("pay_pwd") String pay_pwd);

    /**
     * 获取支付结果
     */
    @FormUrlEncoded
    @POST("Payment/pay_success.html")
    Call<MyJsonResult<PayResultDto>> pay_success(@Field("order_id") String order_id);
}
