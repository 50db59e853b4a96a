/*
 * Tests how OperationManager keeps each account's balance and each operation's money-after value
 * consistent as operations are registered, deleted and updated, including a move to another
 * account. operation() builds operations dated relative to today, and one manager handles them for
 * a user whose account 1 starts at 100. chain() reads the result back as the account balance
 * followed by every operation's money after, newest first. On the same day, the later registered
 * operation counts as newer.
 */
package com.norsabex.mymoneymanager;

import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.OperationManager;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Operation;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** The money-after chain and the balances that OperationManager keeps in step. */
public class OperationManagerTest extends AppTest {

    /**
     * Created in setUp after the user exists, on the test application's context.
     */
    private OperationManager manager;

    @Before
    public void setUp() {
        // Account 1 starts at 100, the figure every trace below begins from.
        setUpUser(100);
        manager = new OperationManager(app());
    }

    @Test
    public void insertsAfterBeforeAndBetweenOthers() {
        manager.registerOperation(operation(1, 20, 0, 1));
        // Expense 20 today: 100 - 20 = 80, both as the balance and as its money after.
        assertEquals(asList(80.0, 80.0), chain(1));
        manager.registerOperation(operation(1, 10, 0, 1));
        manager.registerOperation(operation(2, 50, 10, 1));
        // The revenue from 10 days ago goes to the bottom with 100 + 50 = 150, then 150 - 20 = 130
        // and 130 - 10 = 120. The later registered expense of today is listed first.
        assertEquals(asList(120.0, 120.0, 130.0, 150.0), chain(1));
        manager.registerOperation(operation(1, 5, 5, 1));
        // The expense of 5 from five days ago lands between them at 150 - 5 = 145. Every later
        // entry and the balance drop by 5.
        assertEquals(asList(115.0, 115.0, 125.0, 145.0, 150.0), chain(1));
    }

    @Test
    public void deletingShiftsTheLaterOperationsOfTheSameDayToo() {
        manager.registerOperation(operation(1, 20, 1, 1));
        manager.registerOperation(operation(1, 10, 1, 1));
        manager.registerOperation(operation(1, 5, 0, 1));
        DatabaseHelper stored = database();
        // Deletion is given the stored row; id 1 is the first one registered, the 20 expense from
        // yesterday.
        manager.deleteOperation(stored.getOperationById(1));
        stored.close();
        // The other expense of that same day rises from 70 to 90, today's from 65 to 85, and the
        // balance matches it.
        assertEquals(asList(85.0, 85.0, 90.0), chain(1));
    }

    @Test
    public void anUpdateMovingAnOperationCorrectsBothChains() {
        DatabaseHelper db = database();
        // Account 2, with 500, is the target of the move.
        db.addAccount("Bank", 500.0, 0);
        db.close();
        manager.registerOperation(operation(1, 20, 0, 1));
        manager.registerOperation(operation(2, 50, 5, 1));
        DatabaseHelper stored = database();
        // Operation 2 goes from a 50 revenue in account 1 to a 40 revenue two days ago in account
        // 2. The stored copy supplies the old values to undo.
        manager.updateOperation(operation(2, 40, 2, 2), stored.getOperationById(2));
        stored.close();
        // Account 1 loses the 50, so 130 falls back to 80. Account 2 gains 40, reaching 540.
        assertEquals(asList(80.0, 80.0), chain(1));
        assertEquals(asList(540.0, 540.0), chain(2));
    }

    @Test
    public void anOperationOfAnotherTypeKeepsTheMoneyBeforeIt() {
        manager.registerOperation(operation(0, 30, 1, 1));
        // Type 0 changes neither the balance nor its own money after: both stay 100.
        assertEquals(asList(100.0, 100.0), chain(1));
        manager.registerOperation(operation(1, 20, 0, 1));
        manager.registerOperation(operation(2, 50, 3, 1)); // before them all
        // The revenue gives 150, the type 0 entry keeps 150, and the expense then gives 130.
        assertEquals(asList(130.0, 130.0, 150.0, 150.0), chain(1));
    }

    private static Operation operation(int type, double value, int daysAgo, int accountId) {
        // The date is daysAgo before today, as dateToString text. Every operation uses category
        // 2/9 and empty details.
        String date = MyUtils.dateToString(MyUtils.getCurrentDate().minusDays(daysAgo));
        return new Operation(type, value, date, 2, 9, "", accountId);
    }

    /** The account balance, then each operation's money after, newest first. */
    private static List<Double> chain(int accountId) {
        DatabaseHelper db = database();
        // The balance goes first, so index 0 is always the account and the rest follow
        // getAllOperations order.
        List<Double> chain = new ArrayList<>(asList(db.getAccountById(accountId).getBalance()));
        for (Operation operation : db.getAllOperations(accountId)) {
            chain.add(operation.getMoneyAfter());
        }
        db.close();
        return chain;
    }
}
