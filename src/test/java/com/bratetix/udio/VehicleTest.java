/*
 * Drives the vehicle screens on a device as a signed-in user: each test reaches AddVehicleActivity
 * from the listing, fills or edits the form, saves, then checks both the listing's on-screen text
 * and the JSON from api/Vehicle/GetVehicles. Edit tests first create the vehicle and its images
 * through the API, so edit() must wait for the screen to load them before tapping. Gallery picks
 * are answered with a ready-made picker result from picked(), and image counts come from counting
 * "ImageUrl" keys.
 */
package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bratetix.udio.activities.AddVehicleActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.VehicleListingActivity;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;

import org.junit.Test;

import java.util.ArrayList;

/** The user's vehicles, from Home's drawer "My vehicles". */
public class VehicleTest extends DeviceRun {

    @Test
    public void aFirstVehicleIsAddedWithAPickedAndACameraImage() {
        tap(home("Nimal Perera"), R.id.ll_my_vehicles);
        next(VehicleListingActivity.class);
        // No tap comes between the two next calls: the test expects the listing to move on to the
        // add screen by itself while the user has no vehicle.
        AddVehicleActivity add = next(AddVehicleActivity.class);
        choose(add, R.id.spinsner_type, "Car");
        choose(add, R.id.spinner_make, "Toyota");
        choose(add, R.id.spinner_model, "Axio");
        type(add, R.id.txt_vehicleYear, "2015");
        String regNo = regNo("CAB");
        type(add, R.id.txt_vehicleNo, regNo);
        tap(add, R.id.ll_upload_vehicle);
        press("Gallery");
        // The picker is not driven; its result is handed in as the intent AlbumSelectActivity
        // would return.
        answer(add, AlbumSelectActivity.class.getName(), picked("red.png", Color.RED));
        tap(add, R.id.rl_vehicle_images);
        press("Camera");
        takePhoto(add);
        tap(add, R.id.btnAddVehicle);
        close("Vehicle Updated Successfully.");
        VehicleListingActivity list = next(VehicleListingActivity.class);
        waitFor("the new vehicle", () -> texts(list.getWindow().getDecorView()).contains(regNo));
        // Two is the red gallery image plus the camera photo.
        waitFor("both images", () -> pictures(get(token, "api/Vehicle/GetVehicles")) == 2);
    }

    /** Edit: make it primary, pick two more images and drop the first of them again. */
    @Test
    public void anEditSavesTheImagesItShows() {
        HomeActivity home = home("Kamal Fernando");
        // Made non-primary so that the checkbox tap below turns it primary, which the "(Primary)"
        // label and "IsPrimary":true then show.
        String regNo = regNo("CAR"), id = vehicle(regNo, "TOYOTA", "PRIUS", false);
        upload(token, "api/Vehicle/AddImage?vehicleId=" + id, image("stored.png", Color.RED));
        AddVehicleActivity edit = edit(home, regNo);
        tap(edit, R.id.cbkIsPrimary);
        tap(edit, R.id.rl_vehicle_images);
        press("Gallery");
        answer(edit, AlbumSelectActivity.class.getName(), picked("green.png", Color.GREEN, "blue.png", Color.BLUE));
        // With the stored image in slot 1 and green and blue after it, this drops green, leaving
        // stored and blue: the two images asserted below.
        tap(edit, R.id.vehicleRemove2);
        tap(edit, R.id.btnAddVehicle);
        close("Vehicle Updated Successfully.");
        VehicleListingActivity list = next(VehicleListingActivity.class);
        waitFor("the primary vehicle", () -> texts(list.getWindow().getDecorView()).contains("(Primary)"));
        String saved = get(token, "api/Vehicle/GetVehicles");
        assertTrue(saved, pictures(saved) == 2 && saved.contains("\"IsPrimary\":true"));
    }

    @Test
    public void aStoredImageAndThenTheVehicleAreDeleted() {
        HomeActivity home = home("Sunil Silva");
        String regNo = regNo("CBA"), id = vehicle(regNo, "SUZUKI", "ALTO", true);
        upload(token, "api/Vehicle/AddImage?vehicleId=" + id, image("first.png", Color.RED));
        upload(token, "api/Vehicle/AddImage?vehicleId=" + id, image("second.png", Color.YELLOW));
        // The greedy .* runs to the last "ImageUrl" that closes an image array, so for
        // ..."ImageUrl":"a"},{"ImageUrl":"b"}]... it keeps b, the URL expected to survive below;
        // with no match the whole response is kept.
        String second = get(token, "api/Vehicle/GetVehicles").replaceAll(".*\"ImageUrl\":\"([^\"]+)\"\\}\\].*", "$1");
        AddVehicleActivity edit = edit(home, regNo);
        // Removes slot 1, the first stored image, so the other one should be the image left.
        tap(edit, R.id.vehicleRemove1);
        tap(edit, R.id.btnAddVehicle);
        close("Vehicle Updated Successfully.");
        waitFor("one image left", () -> pictures(get(token, "api/Vehicle/GetVehicles")) == 1);
        assertTrue(get(token, "api/Vehicle/GetVehicles").contains(second));

        tap(edit, R.id.img_back);
        VehicleListingActivity list = next(VehicleListingActivity.class);
        waitFor("the vehicle", () -> texts(list.getWindow().getDecorView()).contains(regNo));
        tap(list, R.id.deleteVehicleIcon);
        dialog().findViewById(R.id.yes).performClick();
        close("Removed Vehicle Successfully.");
        // Deleting the only vehicle is expected to bring up the add screen again, and the API then
        // lists no vehicles.
        next(AddVehicleActivity.class);
        assertEquals("[]", get(token, "api/Vehicle/GetVehicles"));
    }

    private String vehicle(String regNo, String make, String model, boolean primary) {
        // The greedy .* takes the digits after the last "Id": key, e.g. {"Id":42,...} gives "42";
        // with no match the whole response comes back.
        return form(token, "api/Vehicle/Add", "RegistrationNo", regNo, "VehicleType", "CAR", "Make", make, "Model", model,
                "Year", "2012", "IsPrimary", String.valueOf(primary)).replaceAll(".*\"Id\":(\\d+).*", "$1");
    }

    /** My vehicles, then the row's edit icon, once the screen shows the vehicle's model and stored images. */
    private static AddVehicleActivity edit(HomeActivity home, String regNo) {
        tap(home, R.id.ll_my_vehicles);
        VehicleListingActivity list = next(VehicleListingActivity.class);
        waitFor(regNo, () -> texts(list.getWindow().getDecorView()).contains(regNo));
        tap(list, R.id.editVehicleIcon);
        AddVehicleActivity edit = next(AddVehicleActivity.class);
        ImageView first = edit.findViewById(R.id.vehicleImage1);
        Spinner model = edit.findViewById(R.id.spinner_model);
        // Both waits keep the later taps from racing the screen's own loading of stored images and
        // of the model spinner, whose placeholder entry is "Select Model".
        waitFor("the stored images", () -> first.getDrawable() != null);
        waitFor("the model", () -> model.getSelectedItem() != null && !"Select Model".equals(model.getSelectedItem()));
        return edit;
    }

    /** The picker's answer: the images the person ticked, each with its file's path. */
    private static Intent picked(Object... nameAndColor) {
        ArrayList<Image> images = new ArrayList<>();
        // Arguments come in name, color pairs; an odd count throws ArrayIndexOutOfBoundsException
        // at i + 1, and other types throw ClassCastException.
        for (int i = 0; i < nameAndColor.length; i += 2)
            images.add(new Image((String) nameAndColor[i], image((String) nameAndColor[i], (Integer) nameAndColor[i + 1]).getPath()));
        return new Intent().putParcelableArrayListExtra("images", images);
    }

    private static int pictures(String vehicles) {
        // Limit -1 keeps trailing empty pieces, so the count stays exact when the key ends the
        // text: two "ImageUrl" give three pieces, hence 2; no key gives 0.
        return vehicles.split("\"ImageUrl\"", -1).length - 1;
    }
}
