/*
 * Robolectric tests of the address book reached from Settings, and of choosing a delivery address
 * at checkout. setUp makes a fresh user. Most tests then add addresses directly through
 * AppContext, walk the screens by clicking views, and check both the rows on screen and the list
 * read back from the server. The book field links the helpers: openBook sets it, and waitForRows
 * and openRow read it, so openBook must be called first.
 */
package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.welrimex.guaten.activity.AddressAddActivity;
import com.welrimex.guaten.activity.AddressSelectActivity;
import com.welrimex.guaten.activity.AddressUpdateActivity;
import com.welrimex.guaten.activity.ConfirmOrderActivity;
import com.welrimex.guaten.activity.MainActivity;
import com.welrimex.guaten.activity.SettingActivity;
import com.welrimex.guaten.bean.Address;
import com.welrimex.guaten.bean.User;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The address book from Settings, and choosing an address for an order at checkout. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private AppContext ac;
    private User user;
    private ActivityController<AddressUpdateActivity> book;

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitServer();
        ac = (AppContext) RuntimeEnvironment.getApplication();
        user = TestSupport.newUser(ac);
    }

    private void addByServer(String name, String address) throws Exception {
        // Every address added this way shares the same phone, region ids and postcode, so tests
        // tell them apart only by name and street.
        ac.addAddress(user.getToken_id(), name, "13912345678", "2", "52", "501", "100000", address, false, true);
    }

    private List<Address> addresses() throws Exception {
        // Reads the current user's addresses back in the order the server returns them.
        return ac.getAddressList(user.getToken_id()).getGoodslist();
    }

    /** Me tab -> Settings -> the address book, with its list loaded. */
    private ListView openBook(int rows) {
        MainActivity main = TestSupport.meTab();
        main.findViewById(R.id.my_setting).performClick();
        SettingActivity settings = TestSupport.next(main, SettingActivity.class);
        settings.findViewById(R.id.my_address_manage).performClick();
        // The controller is kept so that tests can pause and resume the book later.
        book = TestSupport.nextController(settings, AddressUpdateActivity.class);
        return waitForRows(rows);
    }

    private ListView waitForRows(int rows) {
        TestSupport.waitUntil(rows + " addresses", () -> {
            ListView list = (ListView) book.get().findViewById(R.id.list_view);
            // This counts child views, which are only the rows laid out on screen, so expected
            // counts must fit on one screen.
            return list != null && list.getChildCount() == rows;
        });
        return (ListView) book.get().findViewById(R.id.list_view);
    }

    private AddressAddActivity openRow(ListView list, int row) {
        // The row index is passed as both the position and the id.
        list.performItemClick(list.getChildAt(row), row, row);
        return TestSupport.next(book.get(), AddressAddActivity.class);
    }

    private static void type(AddressAddActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A finger turning one of the picker's wheels one step on. */
    private static void turn(NumberPicker wheel) {
        // Calls the picker's private setValueInternal with notify set to true, so its value-change
        // listener runs as it would for a real swipe; setValue alone does not notify.
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ClassParameter.from(int.class, wheel.getValue() + 1), ClassParameter.from(boolean.class, true));
    }

    @Test
    public void addAnAddressPickingItsRegion() {
        openBook(0);
        book.get().findViewById(R.id.right_img).performClick();
        AddressAddActivity add = TestSupport.next(book.get(), AddressAddActivity.class);
        type(add, R.id.name, "赵六");
        type(add, R.id.phone, "17712345678");
        type(add, R.id.yzbm, "200030");
        type(add, R.id.address, "漕溪北路1号");
        add.findViewById(R.id.district).performClick();
        TestSupport.waitUntil("the region picker", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.citypicker) != null);
        // The first child of the picker dialog holds the wheels. Children 0 and 2 are turned, and
        // the one between them is left as it is.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.citypicker)).getChildAt(0);
        turn((NumberPicker) picker.getChildAt(0));
        turn((NumberPicker) picker.getChildAt(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        // Turning those two wheels one step from their starting values must produce this region
        // text.
        assertEquals("广东广州越秀区", TestSupport.text(add, R.id.district));
        add.findViewById(R.id.commit).performClick();
        TestSupport.waitForToast("收货地址添加成功");

        // Pausing and resuming the book lets it load its list again, now including the new
        // address.
        book.pause().resume();
        ListView list = waitForRows(1);
        assertEquals("广东广州越秀区漕溪北路1号", TestSupport.text(list.getChildAt(0), R.id.address_address));
    }

    @Test
    public void editAnAddress() throws Exception {
        addByServer("王五", "西单1号");
        AddressAddActivity edit = openRow(openBook(1), 0);
        // The edit screen must show the added region ids as this text.
        assertEquals("北京北京西城区", TestSupport.text(edit, R.id.district));
        type(edit, R.id.address, "西单2号");
        edit.findViewById(R.id.commit).performClick();
        TestSupport.waitForToast("收货地址修改成功");
        assertEquals("西单2号", addresses().get(0).getAddress());
        // The server keeps the added district id after the street is changed.
        assertEquals(501, addresses().get(0).getDistrict());
    }

    @Test
    public void makeAnotherTheDefault() throws Exception {
        addByServer("王五", "西单1号");
        addByServer("王五", "西单3号");
        AddressAddActivity second = openRow(openBook(2), 1);
        // Clicking night_mode_btn on the second address must move the default to it from the first
        // address.
        second.findViewById(R.id.night_mode_btn).performClick();
        TestSupport.waitForToast("默认地址设置成功");
        assertEquals(0, addresses().get(0).getIs_default());
        assertEquals(1, addresses().get(1).getIs_default());
    }

    @Test
    public void deleteAnAddress() throws Exception {
        addByServer("王五", "西单1号");
        addByServer("王五", "西单3号");
        AddressAddActivity first = openRow(openBook(2), 0);
        // Deleting from the first row opens a dialog, which is confirmed with its positive button.
        first.findViewById(R.id.right_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitForToast("收货地址删除成功");
        // Only the second added address must remain.
        assertEquals(1, addresses().size());
        assertEquals("西单3号", addresses().get(0).getAddress());
    }

    @Test
    public void anEmptyNameIsRefused() {
        openBook(0);
        book.get().findViewById(R.id.right_img).performClick();
        AddressAddActivity add = TestSupport.next(book.get(), AddressAddActivity.class);
        // Only the phone is filled in, so the name check must stop the save.
        type(add, R.id.phone, "13712345678");
        add.findViewById(R.id.commit).performClick();
        TestSupport.waitForToast("姓名不能为空");
    }

    @Test
    public void pickAnAddressForAnOrder() throws Exception {
        addByServer("王五", "西单1号");
        addByServer("钱七", "前门1号");
        // Puts one of item 17 in the cart through AppContext, so the cart tab has a row to check.
        ac.getAddCart(user.getToken_id(), 17, 1);
        MainActivity main = TestSupport.cartTab(1);
        // Waits until an address id is stored in the login info before checking out.
        TestSupport.waitUntil("the stored address", () -> ac.getLoginInfo().getAddress_id() != 0);
        ((ListView) main.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.iv_check).performClick();
        main.findViewById(R.id.commit).performClick();
        TestSupport.waitUntil("the confirmation", () -> TestSupport.peekNext(main) != null);
        ConfirmOrderActivity confirm = TestSupport.next(main, ConfirmOrderActivity.class);
        // The first added address is shown before any choice is made.
        assertEquals("王五", TestSupport.text(confirm, R.id.address_name));

        confirm.findViewById(R.id.address_after_select).performClick();
        // The intent is taken before the select screen is built, so its result can be returned
        // against it.
        Intent asked = shadowOf(confirm).peekNextStartedActivity();
        AddressSelectActivity select = TestSupport.next(confirm, AddressSelectActivity.class);
        TestSupport.waitUntil("the addresses", () -> {
            ListView list = (ListView) select.findViewById(R.id.list_view);
            return list != null && list.getChildCount() == 2;
        });
        ListView list = (ListView) select.findViewById(R.id.list_view);
        // Clicking the second row picks that address for the order.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(confirm).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("钱七", TestSupport.text(confirm, R.id.address_name));
        assertEquals("北京北京西城区前门1号", TestSupport.text(confirm, R.id.address_address));
        // The latest dialog must have closed after the address change before the test ends.
        TestSupport.waitUntil("the new price", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
