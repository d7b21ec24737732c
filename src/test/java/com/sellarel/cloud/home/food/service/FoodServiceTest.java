/*
 * Runs the static FoodService calls against the test backend: categories, one category's foods
 * fetched in pages, a text search, and a call with an unknown token that fails. Every call returns
 * an rx Observable. await subscribes, pumps the main looper until onNext or onError has filled a
 * single slot, and returns that value or the Throwable, so a failure shows up as the type of the
 * returned object.
 */
package com.sellarel.cloud.home.food.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.sellarel.cloud.home.food.model.Food;
import com.sellarel.cloud.home.food.model.FoodCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import server.BackendServer;
import server.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class FoodServiceTest {

    /**
     * The token of the account that the setup puts in the backend's accounts table.
     */
    private static final String TOKEN = "food-token";

    @Before
    public void backend() {
        BackendServer server = TestBackend.start();
        // The row is added only when no account holds the token yet, so repeated setups in one
        // process leave a single such row.
        if (server.store().first("accounts", "access_token", TOKEN) == null) {
            JsonObject account = new JsonObject();
            account.addProperty("id", 31);
            account.addProperty("access_token", TOKEN);
            server.store().insert("accounts", account);
        }
    }

    /** Waits for the answer the screens get on the main thread; the error when there is one. */
    private static <T> Object await(Observable<T> call) throws Exception {
        // One slot holds either the last onNext value or the error, and onCompleted leaves it
        // alone. A call that emits nothing therefore fails the assertNotNull after about 4 s (200
        // × 20 ms).
        final Object[] answer = {null};
        call.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                answer[0] = e;
            }

            @Override
            public void onNext(T t) {
                answer[0] = t;
            }
        });
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(answer[0]);
        return answer[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void categoriesAPagedListAndSearchComeFromTheServer() throws Exception {
        List<FoodCategory> categories = (List<FoodCategory>) await(FoodService.getCategories(TOKEN));
        assertEquals(3, categories.size());
        assertEquals("Staple food", categories.get(0).getName());

        // staple food holds three foods: a page of two, then the rest
        List<Food> first = (List<Food>) await(FoodService.getFoods(TOKEN, categories.get(0).getId(), 2, 0));
        // Offset 2 with a page size of 2 over three foods leaves one, the third, Oatmeal.
        List<Food> rest = (List<Food>) await(FoodService.getFoods(TOKEN, categories.get(0).getId(), 2, 2));
        assertEquals(2, first.size());
        assertEquals(1, rest.size());
        assertEquals("Oatmeal", rest.get(0).getName());

        List<Food> found = (List<Food>) await(FoodService.searchFoods(TOKEN, "apple"));
        assertEquals(1, found.size());
        Food apple = found.get(0);
        // The calory value comes back as a display string with its unit, not as a number.
        assertEquals("52 kcal/100g", apple.getCalory());
        assertEquals(2, apple.getSugarLevel());
        assertEquals("Vitamin C", apple.getNutrients().get(0).getName());

        // without a valid login the call fails
        assertTrue(await(FoodService.getCategories("no-such-token")) instanceof Throwable);
    }
}
