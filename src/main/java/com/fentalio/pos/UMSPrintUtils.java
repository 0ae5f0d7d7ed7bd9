/*
 * Builds each receipt as a list of lines, then joins them with "\n" into one string for a text
 * printer. addTitle opens every receipt with shop name, subtitle and a blank line; the cash and
 * card receipts fill sections between STR_SPLIT rules with rows padded through PrintUtil to 32
 * columns and close with addFooter, while the standard receipt prints only its StandardPrint
 * lists. deviceServiceLogin separately prints any text on the terminal's DeviceService.
 */
package com.fentalio.pos;

import android.content.Context;

import com.fentalio.bean.Account;
import com.fentalio.bean.AccountEx;
import com.fentalio.bean.BillPrint;
import com.fentalio.bean.BillingPayWay;
import com.fentalio.bean.ComboNos;
import com.fentalio.bean.Course;
import com.fentalio.bean.PayWay;
import com.fentalio.bean.ProductInfo;
import com.fentalio.bean.SaleEmp;
import com.fentalio.bean.ServiceInfo;
import com.fentalio.bean.StandardPrint;
import com.fentalio.utils.CommonUtil;
import com.fentalio.utils.DateUtils;
import com.fentalio.utils.NumberUtils;
import com.fentalio.utils.PrintUtil;
import com.ums.deviceservice.DeviceService;

import java.util.ArrayList;
import java.util.List;

import static com.fentalio.gprinter.GpPrinterUtil.STR_SPLIT;

/**
 * GpPrinterUtil's receipts as text (its lines joined with "\n"), printed by the UMS terminal's device
 * service and by HprtPrinterUtil and SunMiPrinterUtil.
 */
public class UMSPrintUtils {
    /**
     * Login, print and logout run in this order on the calling thread; the context is used only
     * for login.
     */
    public static void deviceServiceLogin(Context context, String text) {
        DeviceService.login(context);
        DeviceService.printText(text);
        DeviceService.logout();
    }

    public static String buildCashText(BillPrint bill) {
        List<String> lines = new ArrayList<>();
        // printIndexStr adds the reprint count, e.g. printIndex 2 gives 收银小单(第2次打印); with no index
        // the subtitle is just 收银小单.
        addTitle(lines, bill, "收银小单" + printIndexStr(bill));
        // Preformatted date text wins; otherwise updateDate is formatted as yyyy-MM-dd HH:mm.
        String creatDate = CommonUtil.isNotNull(bill.getCreatDateText()) ? bill.getCreatDateText() :
                DateUtils.formatDate(bill.getUpdateDate(), "yyyy-MM-dd HH:mm");
        lines.add("消费单号：" + bill.getLinkBillingId());
        lines.add("消费日期：" + creatDate);
        if (CommonUtil.isNotNull(bill.getUserTypeText())) {
            lines.add("客户类型：" + bill.getUserTypeText());
        }
        // Member lines print only for a card with a card number; each optional card field is then
        // skipped when CommonUtil.isNotNull rejects it.
        if (bill.getCard() != null && CommonUtil.isNotNull(bill.getCard().getCardNo())) {
            lines.add("会员名称：" + bill.getCard().getUserName());
            lines.add("消费卡号：" + bill.getCard().getCardNo());
            addIfNotNull(lines, "会员卡类别：", bill.getCard().getPrintCardType());
            addIfNotNull(lines, "会员手机：", bill.getCard().getPrintMobile());
            addIfNotNull(lines, "卡有效期：", bill.getCard().getPrintEffDate());
            addIfNotNull(lines, "会员备注：", bill.getCard().getPrintRemark());
        }
        lines.add(STR_SPLIT);
        lines.add("消费明细");
        // This header lines up with itemRow: a 4-space indent, then price, quantity, discount and
        // amount columns.
        lines.add("    标准价  数量  折扣      金额");
        lines.add(STR_SPLIT);
        if (!CommonUtil.isEmpty(bill.getServiceInfos())) {
            for (ServiceInfo serviceInfo : bill.getServiceInfos()) {
                // Each service or product takes two lines, its name alone and then the itemRow
                // figures, so a long name cannot shift the columns.
                lines.add(serviceInfo.getProjectName());
                lines.add(itemRow(serviceInfo.getPrice(), serviceInfo.getQuantity(), serviceInfo.getDisText(),
                        serviceInfo.getPriceText()));
            }
        }
        if (!CommonUtil.isEmpty(bill.getProductInfos())) {
            for (ProductInfo productInfo : bill.getProductInfos()) {
                lines.add(productInfo.getProductName());
                lines.add(itemRow(productInfo.getPrice(), productInfo.getQuantity(), productInfo.getDisText(),
                        productInfo.getPriceText()));
            }
        }
        if (!CommonUtil.isEmpty(bill.getCourseList())) {
            addHeader(lines, "抵扣               使用     剩余");
            for (Course course : bill.getCourseList()) {
                // Name, used count and remaining count get 14, 9 and 9 columns, 32 in all,
                // matching the header above.
                lines.add(getRightStr(14, course.getProjectName()) + getLeftStr(9, course.getQuantity())
                        + getLeftStr(9, CommonUtil.formatString(course.getRemainCnt())));
            }
        }
        if (!CommonUtil.isEmpty(bill.getPayList())) {
            addHeader(lines, "支付明细           消费     剩余");
            for (BillingPayWay payWay : bill.getPayList()) {
                lines.add(getRightStr(14, payWay.getPayCodeName()) + getLeftStr(9, CommonUtil.formatString(payWay.getPayAmt()))
                        + getLeftStr(9, CommonUtil.formatString(payWay.getRemainAmt())));
            }
        }
        if (!CommonUtil.isEmpty(bill.getCardAccList())) {
            addHeader(lines, "账户余额                    剩余");
            for (Account account : bill.getCardAccList()) {
                lines.add(getRightStr(22, account.getName()) + getLeftStr(10, NumberUtils.formatNumber(account.getBalance(), 1)));
            }
        }
        if (!CommonUtil.isEmpty(bill.getCardCourseList())) {
            addHeader(lines, "品项余额                    剩余");
            for (Course course : bill.getCardCourseList()) {
                // The remaining count takes a 次 suffix in a 22 + 10 row; a remaining amount, when
                // set, goes on its own line in a 32-column field.
                lines.add(getRightStr(22, course.getProjectName()) + getLeftStr(10, course.getRemainCnt() + "次"));
                if (CommonUtil.isNotNull(course.getRemainAmt())) {
                    lines.add(getLeftStr(32, "￥" + course.getRemainAmt()));
                }
            }
        }
        if (!CommonUtil.isEmpty(bill.getCardPackageList())) {
            addHeader(lines, "套餐余额                    剩余");
            for (ComboNos comboNos : bill.getCardPackageList()) {
                // Rows use gda03c as the label and gte06f plus 次 as the count, in the same 22 + 10
                // layout as the other balance sections.
                lines.add(getRightStr(22, comboNos.getGda03c()) + getLeftStr(10, comboNos.getGte06f() + "次"));
            }
        }
        // Cash receipts put the settle remark in the footer; card receipts pass bill.getRemark()
        // instead.
        addFooter(lines, bill, bill.getSettleRemark());
        return String.join("\n", lines);
    }

    /** Only "cardSell" is a sale; any other type is a top-up, and only "cardTopup" prints 异动方式. */
    public static String buildCardSellText(BillPrint bill, String printType) {
        boolean isSell = "cardSell".equals(printType);
        String flag = isSell ? "办卡" : "充值";
        // A sale formats createTime; a top-up prints the preformatted dateText as is.
        String createTime = isSell ? DateUtils.formatDate(bill.getCreateTime(), "yyyy-MM-dd HH:mm") : bill.getDateText();
        List<String> lines = new ArrayList<>();
        addTitle(lines, bill, flag + "小单" + printIndexStr(bill));
        lines.add(flag + "单号：" + bill.getBillId());
        lines.add(flag + "日期：" + createTime);
        lines.add("会员姓名：" + CommonUtil.formatSunMiPrintString(bill.getUserName()));
        lines.add("会员卡号：" + CommonUtil.formatSunMiPrintString(bill.getCardNo()));
        lines.add("会员类型：" + CommonUtil.formatSunMiPrintString(bill.getCardTypeName()));
        if ("cardTopup".equals(printType)) {
            // An empty store type prints as 存款.
            lines.add("异动方式：" + (CommonUtil.isNull(bill.getStoreTypeText()) ? "存款" :
                    CommonUtil.formatSunMiPrintString(bill.getStoreTypeText())));
        }
        lines.add(STR_SPLIT);
        lines.add("账户明细");
        // The 账户明细 heading prints even with no accounts; the rule, column header and rows come
        // only when the list has entries.
        if (!CommonUtil.isEmpty(bill.getAccList())) {
            lines.add(STR_SPLIT);
            // A sale shows name and balance (22 + 10); a top-up adds the change amount in a middle
            // column (12 + 10 + 10).
            lines.add(isSell ? "账户名称                    余额" : "账户名称            异动    余额");
            for (AccountEx accountEx : bill.getAccList()) {
                if (isSell) {
                    lines.add(getRightStr(22, CommonUtil.formatString(accountEx.getName())) +
                            getLeftStr(10, CommonUtil.formatString(accountEx.getBalance())));
                } else {
                    lines.add(getRightStr(12, CommonUtil.formatString(accountEx.getName())) +
                            getLeftStr(10, CommonUtil.formatString(accountEx.getAddAmt())) +
                            getLeftStr(10, CommonUtil.formatString(accountEx.getBalance())));
                }
            }
        }
        if (!CommonUtil.isEmpty(bill.getPayDetails())) {
            lines.add(STR_SPLIT);
            lines.add("支付明细                    金额");
            for (PayWay payWay : bill.getPayDetails()) {
                lines.add(getRightStr(22, CommonUtil.formatString(payWay.getPayWay())) +
                        getLeftStr(10, NumberUtils.formatNumber(payWay.getPayAmt(), 1)));
            }
        }
        if (!CommonUtil.isEmpty(bill.getSaleEmpList())) {
            lines.add(STR_SPLIT);
            lines.add("销售人员                业绩比例");
            for (SaleEmp saleEmp : bill.getSaleEmpList()) {
                lines.add(getRightStr(22, CommonUtil.formatString(saleEmp.getSellerName())) +
                        getLeftStr(10, CommonUtil.formatString(saleEmp.getScale()) + "%"));
            }
        }
        addFooter(lines, bill, bill.getRemark());
        return String.join("\n", lines);
    }

    public static String buildStandardText(BillPrint bill) {
        List<String> lines = new ArrayList<>();
        // The bill's own title is the subtitle, and no footer is added, so the text ends with the
        // last non-empty list.
        addTitle(lines, bill, bill.getTitle());
        addStandardList(lines, bill.getTopList());
        addStandardList(lines, bill.getContentList());
        addStandardList(lines, bill.getOtherList());
        return String.join("\n", lines);
    }

    private static String printIndexStr(BillPrint bill) {
        return CommonUtil.isNotNull(bill.getPrintIndex()) ? "(第" + bill.getPrintIndex() + "次打印)" : "";
    }

    /** Shop name, subtitle and the blank line under the subtitle. */
    private static void addTitle(List<String> lines, BillPrint bill, String subTitle) {
        // bill.getCurShop() must not be null here; addFooter reads it again for phone and address.
        lines.add(bill.getCurShop().getName());
        lines.add(subTitle);
        lines.add("");
    }

    private static void addHeader(List<String> lines, String header) {
        lines.add(STR_SPLIT);
        lines.add(header);
        lines.add(STR_SPLIT);
    }

    private static void addIfNotNull(List<String> lines, String label, String value) {
        if (CommonUtil.isNotNull(value)) {
            lines.add(label + value);
        }
    }

    /** 4 + 8 + 4 + 6 + 10 = 32 columns. */
    private static String itemRow(String price, String quantity, String disText, String priceText) {
        return "    " + getRightStr(8, price) + getLeftStr(4, quantity) + getLeftStr(6, disText) + getLeftStr(10, priceText);
    }

    private static void addFooter(List<String> lines, BillPrint bill, String remark) {
        lines.add(STR_SPLIT);
        lines.add("备注：" + CommonUtil.formatSunMiPrintString(remark));
        lines.add("门店电话：" + CommonUtil.formatSunMiPrintString(bill.getCurShop().getPhone()));
        lines.add("门店地址：" + CommonUtil.formatSunMiPrintString(bill.getCurShop().getAddress()));
        // A custom thanking text replaces the default line when set.
        lines.add(CommonUtil.isNotNull(bill.getPrintThanking()) ? bill.getPrintThanking() : "感谢您的光临！");
        lines.add("收银员：" + bill.getUserId());
        lines.add("签字：");
        // Joined with "\n" on both sides, this element leaves blank lines under 签字：, and callers
        // such as HprtPrinterUtil add more feed after it.
        lines.add("\n");
    }

    private static void addStandardList(List<String> lines, List<StandardPrint> list) {
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        lines.add(STR_SPLIT);
        int i = 0;
        for (StandardPrint item : list) {
            // A subTitle item after the first gets a line holding one space before it to separate
            // groups; a leading subTitle needs none since the rule already precedes it.
            if (i != 0 && "subTitle".equals(item.getType())) {
                lines.add(" ");
            }
            // Each row is name, a space, then the value; formatString is applied to the value
            // only.
            lines.add(item.getName() + " " + CommonUtil.formatString(item.getValue()));
            i++;
        }
    }

    private static String getLeftStr(int len, String str) {
        return PrintUtil.getLeftSpaceStr(len, str);
    }

    private static String getRightStr(int len, String str) {
        return PrintUtil.getRightSpaceStr(len, str);
    }
}
