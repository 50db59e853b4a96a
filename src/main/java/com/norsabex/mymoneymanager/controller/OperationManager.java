package com.norsabex.mymoneymanager.controller;

import android.content.Context;

import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Operation;
import com.norsabex.mymoneymanager.model.objects.Subcategory;

import java.util.List;

/**
 * Keeps three things in step: operation rows, each operation's moneyAfter (its account's running
 * balance after it) and the account balance. Type 2 adds money, type 1 removes it, and any other
 * type changes no sums.
 */
public class OperationManager {

    // Database
    private DatabaseHelper database;

    // Context
    private Context context;

    /**
     * Constructor
     * @param context Context from where the insertion is done
     */
    public OperationManager(Context context) {
        database = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Adds a new operation to the database and ensures the consistence of the data
     * @param operation The new operation
     */
    public void registerOperation(Operation operation) {
        // set the operation money afterwards
        operation = setOperationMoneyAfter(operation);

        // add the operation to the database
        database.open();
        database.addOperation(operation);
        database.close();
        // Runs after the row is stored. Later operations are shifted first, then the account
        // balance.
        updateOperationsAfterInsert(operation);
        updateAccountAfterInsert(operation);
    }

    /**
     * Update an existing operation, all dependencies will be cascaded
     * @param operation the new operation
     * @param oldOperation the operation that will be replaced by the new one
     */
    public void updateOperation(Operation operation, Operation oldOperation) {
        // Update is delete-then-insert. A new date or account therefore corrects both running
        // chains.
        deleteOperation(oldOperation);
        registerOperation(operation);
    }

    /**
     * Delete an existing operation, all dependencies will be cascaded
     * @param operation the operation to remove
     */
    public void deleteOperation(Operation operation) {
        database.open();
        database.deleteOperation(operation);
        database.close();
        updateOperationsAfterDelete(operation);
        updateAccountAfterDelete(operation);
    }

    /**
     * Delete an existing category, all dependencies will be cascaded
     * @param categoryId Id of the category to be removed
     */
    public void deleteCategory(Integer categoryId) {
        // Subcategories go first, so every operation's effect is reversed before the category row
        // is removed.
        database.open();
        List<Subcategory> subcategories = database.getAllSubcategory(categoryId);
        database.close();

        for (Subcategory subcategory : subcategories) {
            deleteSubcategory(subcategory.getId());
        }
        database.open();
        database.deleteCategory(categoryId);
        database.close();
    }

    /**
     * Deletes an existing subcategory, all dependencies will be cascaded
     * @param subcategoryId Id of the subcategory to be removed
     */
    public void deleteSubcategory(Integer subcategoryId) {
        database.open();
        List<Operation> subcategoryOperations = database.getAllOperationsInSubcategory(subcategoryId);
        database.close();

        // Each operation is deleted individually so that it reverses its effect on the balance and
        // on later moneyAfter values.
        for (Operation operation : subcategoryOperations) {
            deleteOperation(operation);
        }

        database.open();
        database.deleteSubcategory(subcategoryId);
        database.close();
    }

    /**
     * Deletes an existing account, all dependencies will be cascaded
      * @param accountId the id of the account to remove
     */
    public void deleteAccount(Integer accountId) {
        database.open();
        List<Operation> accountOperations = database.getAllOperations(accountId);
        database.close();

        for (Operation operation : accountOperations) {
            deleteOperation(operation);
        }
        database.open();
        database.deleteAccount(accountId);
        database.close();
    }

    /**
     * Update the balance of an account after the insertion of a given operation
     * (type 2 adds money, type 1 takes it out)
     * @param operation the operation inserted
     */
    private void updateAccountAfterInsert (Operation operation) {
        database.open();
        Integer accountId = operation.getAccountId();
        Double accountBalance = database.getAccountById(accountId).getBalance();

        // Balance 100 with a type 2 operation of 30 gives 130; with type 1 it gives 70.
        if (operation.getType() == 2) {
            accountBalance = accountBalance + operation.getValue();
        } else if (operation.getType() == 1) {
            accountBalance = accountBalance - operation.getValue();
        }

        database.updateAccountBalance(accountId, accountBalance);
        database.close();
    }

    /**
     * Update the balance of an account after a given operation is deleted
     * @param operation the operation deleted
     */
    private void updateAccountAfterDelete (Operation operation) {
        database.open();
        Integer accountId = operation.getAccountId();
        Double accountBalance = database.getAccountById(accountId).getBalance();

        if (operation.getType() == 2) {
            accountBalance = accountBalance - operation.getValue();
        } else if (operation.getType() == 1) {
            accountBalance = accountBalance + operation.getValue();
        }

        database.updateAccountBalance(accountId, accountBalance);
        database.close();
    }
    /**
     * Update the moneyAfter field of operations posterior to a given one
     * @param operation the operation inserted
     */
    private void updateOperationsAfterInsert (Operation operation) {
        database.open();
        List<Operation> nextOperations = database.getAllOperationsAfter(operation.getAccountId(), operation.getDate());
        // Every later operation shifts by the same amount. Inserting a type 1 operation of 20
        // turns a later moneyAfter of 150 into 130.
        Double cashFix = 0.0;
        if (operation.getType() == 2) {
            cashFix = operation.getValue();
        } else if (operation.getType() == 1) {
            cashFix = operation.getValue() * -1;
        }

        // update the values
        for (Operation nextOperation : nextOperations) {
            Double oldValue = nextOperation.getMoneyAfter();
            Double newValue = oldValue + cashFix;
            nextOperation.setMoneyAfter(newValue);
            database.updateOperation(nextOperation);
        }
        database.close();
    }

    /**
     * Update the moneyAfter field of operations posterior to a given one
     * @param operation the operation removed
     */
    private void updateOperationsAfterDelete (Operation operation) {
        database.open();
        List<Operation> nextOperations = database.getAllOperationsAfter(operation.getAccountId(), operation.getDate());
        // Operations of the same day inserted after it follow it in the chain too.
        for (Operation sameDayOperation : database.getAllOperations(operation.getAccountId())) {
            if (sameDayOperation.getDate().equals(operation.getDate()) && sameDayOperation.getId() > operation.getId()) {
                nextOperations.add(sameDayOperation);
            }
        }
        // The exact reverse of the insert shift. Deleting that operation of 20 turns 130 back into
        // 150.
        Double cashFix = 0.0;
        if (operation.getType() == 2) {
            cashFix = operation.getValue() * -1;
        } else if (operation.getType() == 1) {
           cashFix = operation.getValue();
        }

        // update the values
        for (Operation nextOperation : nextOperations) {
            Double oldValue = nextOperation.getMoneyAfter();
            Double newValue = oldValue + cashFix;
            nextOperation.setMoneyAfter(newValue);
            database.updateOperation(nextOperation);
        }
        database.close();
    }

    /**
     * Set the MoneyAfter field of the given operation based on its type and date
     * @param operation An operation without the moneyAfter field set
     * @return The operation introduced with the moneyAfter set
     */
    private Operation setOperationMoneyAfter(Operation operation) {
        database.open();

        Operation operationBefore = database.getFirstOperationBefore(operation.getAccountId(), operation.getDate());

        Operation operationAfter = database.getFirstOperationAfter(operation.getAccountId(), operation.getDate());

        // No other operations around it, start from the account balance
        if(operationBefore == null && operationAfter == null) {
            Double moneyAfter = database.getAccountById(operation.getAccountId()).getBalance();
            operation.setMoneyAfter(moneyAfter);
            if (operation.getType() == 2) {
                moneyAfter = moneyAfter + operation.getValue();
                operation.setMoneyAfter(moneyAfter);
            } else if(operation.getType() == 1) {
                moneyAfter = moneyAfter - operation.getValue();
                operation.setMoneyAfter(moneyAfter);
            }
        }
        // There is a previous operation
        else if(operationBefore != null) {
            operation.setMoneyAfter(operationBefore.getMoneyAfter());
            if (operation.getType() == 2) {
                Double moneyAfter = operationBefore.getMoneyAfter() + operation.getValue();
                operation.setMoneyAfter(moneyAfter);
            } else if(operation.getType() == 1) {
                Double moneyAfter = operationBefore.getMoneyAfter() - operation.getValue();
                operation.setMoneyAfter(moneyAfter);
            }
        }

        // Goes before all the other operations
        else if (operationAfter != null) {
            // With only later operations, undo the first of them to get the money before it. For a
            // type 1 operation of 10 with moneyAfter 90, that is 100. A new type 2 operation of 5
            // then gets 105. Any other type changed nothing, so there is nothing to undo.
            Double moneyBefore = operationAfter.getMoneyAfter();
            if (operationAfter.getType() == 1) {
                moneyBefore = operationAfter.getMoneyAfter() + operationAfter.getValue();
            } else if (operationAfter.getType() == 2) {
                moneyBefore = operationAfter.getMoneyAfter() - operationAfter.getValue();
            }
            operation.setMoneyAfter(moneyBefore);
            if (operation.getType() == 2) {
                Double moneyAfter = moneyBefore + operation.getValue();
                operation.setMoneyAfter(moneyAfter);
            } else if(operation.getType() == 1) {
                Double moneyAfter = moneyBefore - operation.getValue();
                operation.setMoneyAfter(moneyAfter);
            }
        }

        database.close();
        return operation;
    }
}
