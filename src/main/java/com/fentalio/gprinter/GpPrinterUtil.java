/*
 * Builds receipt print jobs as EscCommand byte streams and sends them to a printer connection
 * chosen by index. The three public printers (cash bill, card sale or top-up, and a generic
 * list-driven receipt) share one skeleton. Each one initializes the printer, prints a bold
 * centered shop title and a bold subtitle, then a left-justified body of labelled lines and column
 * tables separated by dash lines, then a common trailer. addText appends a line feed after every
 * string, so one call is one printed line. Each job ends by taking the command bytes and calling
 * sendDataImmediately on the DeviceConnFactoryManager entry at printerId.
 */
package com.fentalio.gprinter;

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
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.List;
import java.util.Vector;

public class GpPrinterUtil {
    /**
     * This dash row separates sections. In the tables below, the column widths of each row add up
     * to 32 characters.
     */
    public static String STR_SPLIT = "--------------------------------";

    /**
     * Every printed line goes through here, so text and line feed are always paired.
     */
    public static void addText(EscCommand esc, String str) {
        esc.addText(str);
        esc.addPrintAndLineFeed();
    }

    public static void addSplitLine(EscCommand esc) {
        addText(esc, STR_SPLIT);
    }

    /**
     * These are thin wrappers over the PrintUtil padding helpers. The int is the column width the
     * string is fitted to, and the row layouts pick widths that total 32.
     */
    private static String getLeftStr(int len, String str) {
        return PrintUtil.getLeftSpaceStr(len, str);
    }

    private static String getRightStr(int len, String str) {
        return PrintUtil.getRightSpaceStr(len, str);
    }

    /**
     * Prints the cash bill. getCurShop must be non-null, because its name, phone and address are
     * read unconditionally.
     */
    public static void printCash(BillPrint billPrint, int printerId) {
        EscCommand esc = new EscCommand();
        // Initialize comes before any layout command, so the justification and emphasis set below
        // start from the printer's defaults.
        esc.addInitializePrinter();
        buildTitle(esc, billPrint.getCurShop().getName());
        // The print-count suffix appears only when a print index is present. For index 2 the
        // subtitle reads 收银小单(第2次打印); otherwise it is the bare title.
        String printIndexStr = CommonUtil.isNotNull(billPrint.getPrintIndex()) ? "(第" + billPrint.getPrintIndex() + "次打印)" : "";
        buildSubTitle(esc, "收银小单" + printIndexStr);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        String billId = billPrint.getLinkBillingId();
        // Prefers the preformatted creation text and falls back to formatting updateDate as
        // yyyy-MM-dd HH:mm.
        String creatDate = CommonUtil.isNotNull(billPrint.getCreatDateText()) ? billPrint.getCreatDateText() :
                DateUtils.formatDate(billPrint.getUpdateDate(), "yyyy-MM-dd HH:mm");
        addText(esc, "消费单号：" + billId);
        addText(esc, "消费日期：" + creatDate);
        if (CommonUtil.isNotNull(billPrint.getUserTypeText())) {
            addText(esc, "客户类型：" + billPrint.getUserTypeText());
        }
        // The member block prints only when a card object exists and has a card number. Each
        // optional card field inside it then prints only if present.
        if (billPrint.getCard() != null && CommonUtil.isNotNull(billPrint.getCard().getCardNo())) {
            addText(esc, "会员名称：" + billPrint.getCard().getUserName());
            addText(esc, "消费卡号：" + billPrint.getCard().getCardNo());
            if (CommonUtil.isNotNull(billPrint.getCard().getPrintCardType())) {
                addText(esc, "会员卡类别：" + billPrint.getCard().getPrintCardType());
            }
            if (CommonUtil.isNotNull(billPrint.getCard().getPrintMobile())) {
                addText(esc, "会员手机：" + billPrint.getCard().getPrintMobile());
            }
            if (CommonUtil.isNotNull(billPrint.getCard().getPrintEffDate())) {
                addText(esc, "卡有效期：" + billPrint.getCard().getPrintEffDate());
            }
            if (CommonUtil.isNotNull(billPrint.getCard().getPrintRemark())) {
                addText(esc, "会员备注：" + billPrint.getCard().getPrintRemark());
            }
        }
        addSplitLine(esc);
        addText(esc, "消费明细");
        addText(esc, "    标准价  数量  折扣      金额");
        addSplitLine(esc);
        if (!CommonUtil.isEmpty(billPrint.getServiceInfos())) {
            for (ServiceInfo serviceInfo : billPrint.getServiceInfos()) {
                addText(esc, serviceInfo.getProjectName());
                // Item row: 4 spaces + price in 8 + quantity in 4 + discount in 6 + amount in 10 =
                // 32 characters, lined up under the header above. The service or product name gets
                // its own line first.
                addText(esc, "    " + getRightStr(8, serviceInfo.getPrice()) + getLeftStr(4, serviceInfo.getQuantity()) +
                        getLeftStr(6, serviceInfo.getDisText()) + getLeftStr(10, serviceInfo.getPriceText()));
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getProductInfos())) {
            for (ProductInfo productInfo : billPrint.getProductInfos()) {
                addText(esc, productInfo.getProductName());
                addText(esc, "    " + getRightStr(8, productInfo.getPrice()) + getLeftStr(4, productInfo.getQuantity()) +
                        getLeftStr(6, productInfo.getDisText()) + getLeftStr(10, productInfo.getPriceText()));
            }
        }
        // Each optional section below prints only when its list is non-empty, using a dash /
        // header / dash pattern. Its rows use widths 14+9+9 or 22+10, which also total 32.
        if (!CommonUtil.isEmpty(billPrint.getCourseList())) {
            addSplitLine(esc);
            addText(esc, "抵扣               使用     剩余");
            addSplitLine(esc);
            for (Course course : billPrint.getCourseList()) {
                addText(esc, getRightStr(14, course.getProjectName()) + getLeftStr(9, course.getQuantity())
                        + getLeftStr(9, CommonUtil.formatString(course.getRemainCnt())));
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getPayList())) {
            addSplitLine(esc);
            addText(esc, "支付明细           消费     剩余");
            addSplitLine(esc);
            for (BillingPayWay billingPayWay : billPrint.getPayList()) {
                addText(esc, getRightStr(14, billingPayWay.getPayCodeName()) + getLeftStr(9, CommonUtil.formatString(billingPayWay.getPayAmt()))
                        + getLeftStr(9, CommonUtil.formatString(billingPayWay.getRemainAmt())));
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getCardAccList())) {
            addSplitLine(esc);
            addText(esc, "账户余额                    剩余");
            addSplitLine(esc);
            for (Account account : billPrint.getCardAccList()) {
                addText(esc, getRightStr(22, account.getName()) + getLeftStr(10, NumberUtils.formatNumber(account.getBalance(), 1)));
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getCardCourseList())) {
            addSplitLine(esc);
            addText(esc, "品项余额                    剩余");
            addSplitLine(esc);
            for (Course course : billPrint.getCardCourseList()) {
                // The remaining count gets 次 appended. When a remaining amount exists, it is
                // printed on a second full-width (32) line with a ￥ prefix.
                addText(esc, getRightStr(22, course.getProjectName()) + getLeftStr(10, course.getRemainCnt() + "次"));
                if (CommonUtil.isNotNull(course.getRemainAmt())) {
                    addText(esc, getLeftStr(32, "￥" + course.getRemainAmt()));
                }
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getCardPackageList())) {
            addSplitLine(esc);
            addText(esc, "套餐余额                    剩余");
            addSplitLine(esc);
            for (ComboNos comboNos : billPrint.getCardPackageList()) {
                addText(esc, getRightStr(22, comboNos.getGda03c()) + getLeftStr(10, comboNos.getGte06f() + "次"));
            }
        }
        addSplitLine(esc);
        // Remark, shop phone and address pass through formatSunMiPrintString before printing. The
        // thank-you line falls back to a fixed greeting when none is set.
        addText(esc, "备注：" + CommonUtil.formatSunMiPrintString(billPrint.getSettleRemark()));
        addText(esc, "门店电话：" + CommonUtil.formatSunMiPrintString(billPrint.getCurShop().getPhone()));
        addText(esc, "门店地址：" + CommonUtil.formatSunMiPrintString(billPrint.getCurShop().getAddress()));
        if (CommonUtil.isNotNull(billPrint.getPrintThanking())) {
            addText(esc, billPrint.getPrintThanking());
        } else {
            addText(esc, "感谢您的光临！");
        }
        addText(esc, "收银员：" + billPrint.getUserId());
        addText(esc, "签字：");
        addText(esc, "\n");
        // This trailer is shared by all three jobs: a generate-plus command, then a feed of four
        // lines.
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 4);

        // The bytes are sent straight away. printerId indexes the connection array directly, so an
        // out-of-range id throws ArrayIndexOutOfBoundsException and an empty slot throws
        // NullPointerException.
        Vector<Byte> datas = esc.getCommand();
        //发送数据
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].sendDataImmediately(datas);
    }

    /**
     * Handles both card sale and top-up. A printType of "cardSell" selects the 办卡 wording and a
     * createTime formatted from getCreateTime. Any other value uses the 充值 wording and the
     * preformatted date text.
     */
    public static void printCardSell(BillPrint billPrint, String printType, int printerId) {
        String flag;
        String createTime;
        if ("cardSell".equals(printType)) {
            flag = "办卡";
            createTime = DateUtils.formatDate(billPrint.getCreateTime(), "yyyy-MM-dd HH:mm");
        } else {
            flag = "充值";
            createTime = billPrint.getDateText();
        }
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        buildTitle(esc, billPrint.getCurShop().getName());
        String printIndexStr = CommonUtil.isNotNull(billPrint.getPrintIndex()) ? "(第" + billPrint.getPrintIndex() + "次打印)" : "";
        buildSubTitle(esc, flag + "小单" + printIndexStr);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        addText(esc, flag + "单号：" + billPrint.getBillId());
        addText(esc, flag + "日期：" + createTime);
        addText(esc, "会员姓名：" + CommonUtil.formatSunMiPrintString(billPrint.getUserName()));
        addText(esc, "会员卡号：" + CommonUtil.formatSunMiPrintString(billPrint.getCardNo()));
        addText(esc, "会员类型：" + CommonUtil.formatSunMiPrintString(billPrint.getCardTypeName()));
        // The store-type line appears only for exactly "cardTopup". A printType that is neither
        // value therefore gets top-up labels without this line. A missing store type prints 存款.
        if ("cardTopup".equals(printType)) {
            addText(esc, "异动方式：" + (CommonUtil.isNull(billPrint.getStoreTypeText()) ? "存款" :
                    CommonUtil.formatSunMiPrintString(billPrint.getStoreTypeText())));
        }
        addSplitLine(esc);
        addText(esc, "账户明细");
        // Unlike printCash, the sections here have a dash line above their header but none between
        // the header and the rows.
        if (!CommonUtil.isEmpty(billPrint.getAccList())) {
            addSplitLine(esc);
            if ("cardSell".equals(printType)) {
                addText(esc, "账户名称                    余额");
            } else {
                addText(esc, "账户名称            异动    余额");
            }
            // Sale rows show name (22) and balance (10). Top-up rows show name (12), change amount
            // (10) and balance (10). Both layouts total 32.
            for (AccountEx accountEx : billPrint.getAccList()) {
                if ("cardSell".equals(printType)) {
                    addText(esc, getRightStr(22, CommonUtil.formatString(accountEx.getName())) +
                            getLeftStr(10, CommonUtil.formatString(accountEx.getBalance())));
                } else {
                    addText(esc, getRightStr(12, CommonUtil.formatString(accountEx.getName())) +
                            getLeftStr(10, CommonUtil.formatString(accountEx.getAddAmt())) +
                            getLeftStr(10, CommonUtil.formatString(accountEx.getBalance())));
                }
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getPayDetails())) {
            addSplitLine(esc);
            addText(esc, "支付明细                    金额");
            for (PayWay payWay : billPrint.getPayDetails()) {
                addText(esc, getRightStr(22, CommonUtil.formatString(payWay.getPayWay())) +
                        getLeftStr(10, NumberUtils.formatNumber(payWay.getPayAmt(), 1)));
            }
        }
        if (!CommonUtil.isEmpty(billPrint.getSaleEmpList())) {
            addSplitLine(esc);
            addText(esc, "销售人员                业绩比例");
            for (SaleEmp saleEmp : billPrint.getSaleEmpList()) {
                // The scale value gets a % sign appended after formatting.
                addText(esc, getRightStr(22, CommonUtil.formatString(saleEmp.getSellerName())) +
                        getLeftStr(10, CommonUtil.formatString(saleEmp.getScale()) + "%"));
            }
        }
        addSplitLine(esc);
        addText(esc, "备注：" + CommonUtil.formatSunMiPrintString(billPrint.getRemark()));
        addText(esc, "门店电话：" + CommonUtil.formatSunMiPrintString(billPrint.getCurShop().getPhone()));
        addText(esc, "门店地址：" + CommonUtil.formatSunMiPrintString(billPrint.getCurShop().getAddress()));
        if (CommonUtil.isNotNull(billPrint.getPrintThanking())) {
            addText(esc, billPrint.getPrintThanking());
        } else {
            addText(esc, "感谢您的光临！");
        }
        addText(esc, "收银员：" + billPrint.getUserId());
        addText(esc, "签字：");
        addText(esc, "\n");
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 4);

        Vector<Byte> datas = esc.getCommand();
        //发送数据
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].sendDataImmediately(datas);
    }

    /**
     * Prints a receipt driven entirely by data. The subtitle comes from getTitle and the body from
     * three StandardPrint lists, printed in top, content, other order. Any empty list is skipped
     * along with its dash line, and there is no print-count suffix or shop footer here.
     */
    public static void printStandard(BillPrint billPrint, int printerId) {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        buildTitle(esc, billPrint.getCurShop().getName());
        buildSubTitle(esc, billPrint.getTitle());
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        buildListText(esc, billPrint.getTopList());
        buildListText(esc, billPrint.getContentList());
        buildListText(esc, billPrint.getOtherList());
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 4);

        Vector<Byte> datas = esc.getCommand();
        //发送数据
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printerId].sendDataImmediately(datas);
    }

    /**
     * Leaves justification on CENTER, so the subtitle that follows is centered too. Callers switch
     * back to LEFT only after the subtitle.
     */
    private static void buildTitle(EscCommand esc, String title) {
        //设置标题居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
        addText(esc, title);
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);
    }

    private static void buildSubTitle(EscCommand esc, String subTitle) {
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
        addText(esc, subTitle);
        // This extra line feed leaves a blank line between the subtitle and the body.
        esc.addPrintAndLineFeed();
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);
    }

    /**
     * Writes a dash line, then one "name value" line per item, with the value passed through
     * formatString.
     */
    private static void buildListText(EscCommand esc, List<StandardPrint> list) {
        if (!CommonUtil.isEmpty(list)) {
            addSplitLine(esc);
            int i = 0;
            for (StandardPrint item : list) {
                // i only marks whether the item is the first. A blank line goes before every
                // subTitle item except a leading one, so [subTitle A, x, subTitle B] prints A, x,
                // a blank line, then B.
                if (i != 0 && "subTitle".equals(item.getType())) {
                    addText(esc, " ");
                }
                addText(esc, item.getName() + " " + CommonUtil.formatString(item.getValue()));
                i++;
            }
        }
    }
}
