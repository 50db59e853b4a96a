package com.norsabex.mymoneymanager.model.objects;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.Settings;

/**
 * Builds and shows the tutorial dialog for each screen. Every dialog stores "1" through its own
 * Settings setter when it is dismissed, so that screen's tutorial is recorded as seen. All views
 * are built in code, with no layout files.
 */
public class TutorialAlert {
    private Context context;

    /**
     * The context also hosts the dialog. show() needs a window, so this is normally an Activity
     * context, not the application context.
     */
    public TutorialAlert(Context context) {
        this.context = context;
    }

    /**
     * Home layout, top to bottom: first text, a row with the add-operation icon and its caption,
     * then the second text. The dismiss flag goes to setHomeTutorial.
     */
    public void showHomeTutorial(){
        // Get the alert title
        String tutorialTitle = context.getResources().getString(R.string.menu_home);
        // Create the base of the AlertDialog
        AlertDialog.Builder dialog = createAlertDialogTutorial(tutorialTitle);

        // Create a scrollable to show the long message
        ScrollView dialogScroll = new ScrollView(context);
        // A ScrollView accepts only one direct child, which is why every view is placed in
        // alertContent first and only alertContent is added here.
        dialogScroll.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Add some padding to the scroll
        Integer padding = MyUtils.dpToPx(10);
        // Sides only; vertical spacing comes from each child's top padding.
        dialogScroll.setPadding(padding, 0, padding, 0);

        // Create a general layout to place the the general info in the tutorial
        LinearLayout alertContent = new LinearLayout(context);
        // Set the parameters for the linearLayout
        alertContent.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // Set the orientation to vertical
        alertContent.setOrientation(LinearLayout.VERTICAL);

        // Define a general margin to separate the vies with
        Integer margin = MyUtils.dpToPx(15);

        // Define and set up a TextView with the first message and some margin from the top
        TextView firstMessage = new TextView(context);
        // Top padding spaces the blocks instead of margins, so the text views need no LayoutParams
        // of their own.
        firstMessage.setPadding(0,margin,0,0);
        firstMessage.setText(context.getResources().getString(R.string.tutorial_home_1));

        // Define a second LinearLayout to place the icon to add new operations
        // and a small message, that explains it's use
        LinearLayout addNew = new LinearLayout(context);
        // Create the LayoutParams with this parameters, to set place in the previous layout
        LinearLayout.LayoutParams mparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // In a horizontal row this centres the view vertically, so the caption lines up with the
        // icon. On addNew itself, inside a vertical layout, vertical gravity has no effect.
        mparams.gravity = Gravity.CENTER_VERTICAL;
        // Set the layout parameters
        addNew.setLayoutParams(mparams);
        // Set the orientation
        addNew.setOrientation(LinearLayout.HORIZONTAL);
        // Set the padding
        addNew.setPadding(0,margin,0,0);

        // Define an ImageView to get the image
        ImageView addImage = new ImageView(context);
        // Set the image to the "Add" button in the home screen
        addImage.setImageDrawable(context.getResources().getDrawable(R.drawable.tutorial_operation_button));
        // Define a fixed pixel size for the ImagView
        Integer iSize = MyUtils.dpToPx(35);
        // Set the ImageView size
        addImage.setLayoutParams(new ViewGroup.LayoutParams(iSize, iSize));

        // Define a small message, explaining how it is used
        TextView addMessage = new TextView(context);
        // The same mparams object is shared by addNew and addMessage, so any later change to it
        // affects both views.
        addMessage.setLayoutParams(mparams);
        // Left padding only, so the caption sits one margin away from the icon.
        addMessage.setPadding(margin,0,0,0);
        addMessage.setText(context.getResources().getString(R.string.tutorial_home_add));

        // Define a final TextView to add a final message to this tutorial
        TextView secondMessage = new TextView(context);
        secondMessage.setPadding(0,margin,0,0);
        secondMessage.setText(context.getResources().getString(R.string.tutorial_home_2));

        // Add the image and the small message inside the second LinearLayout
        addNew.addView(addImage);
        // Views in a horizontal row are placed left to right in the order added: icon, then
        // caption.
        addNew.addView(addMessage);

        // Add the three elements to the general layout
        alertContent.addView(firstMessage);
        // The vertical layout stacks children in the order added. Reordering these calls reorders
        // the tutorial.
        alertContent.addView(addNew);
        alertContent.addView(secondMessage);

        // Add alertContent to the ScrollView
        dialogScroll.addView(alertContent);
        // Add the ScrollView to the AlertDialog
        dialog.setView(dialogScroll);
        // Set a listener to execute an action when the dialog is closed
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // onDismiss runs for the Close button, the back button and an outside touch alike. Any
            // way of closing therefore marks the tutorial as seen.
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Settings.setHomeTutorial(context, "1");
            }
        });
        // Show the tutorial
        dialog.show();
    }

    /**
     * Month details layout: explanatory image, then two texts, with no icon row. The title comes
     * from menu_details, but the flag is stored through setOverviewTutorial.
     */
    public void showMonthDetailsTutorial(){
        // Get the alert title
        String tutorialTitle = context.getResources().getString(R.string.menu_details);
        // Create the base of the AlertDialog
        AlertDialog.Builder dialog = createAlertDialogTutorial(tutorialTitle);

        // Create a scrollable to show the long message
        ScrollView dialogScroll = new ScrollView(context);
        dialogScroll.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Add some padding to the scroll
        Integer padding = MyUtils.dpToPx(10);
        dialogScroll.setPadding(padding, 0, padding, 0);

        // Create a general layout to place the the general info in the tutorial
        LinearLayout alertContent = new LinearLayout(context);
        // Set the parameters for the linearLayout
        alertContent.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // Set the orientation to vertical
        alertContent.setOrientation(LinearLayout.VERTICAL);

        // Create a new ImageVies to add an image to this tutorial
        ImageView tutorialImage = new ImageView(context);
        // Place an image with an explanation
        tutorialImage.setImageDrawable(context.getResources().getDrawable(R.drawable.tutorial_overview));
        // Set the iparams for the image
        LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The scroll padding value is reused as the image's top and bottom margin.
        iparams.setMargins(0, padding, 0, padding);

        // Configure the image view. Set the image to use the image bounds.
        tutorialImage.setAdjustViewBounds(true);
        // Set the layout parameters
        tutorialImage.setLayoutParams(iparams);

        // Define a general margin to separate the views with
        Integer margin = MyUtils.dpToPx(15);

        // Define and set up a TextView with the first message
        TextView firstMessage = new TextView(context);
        firstMessage.setPadding(0,margin,0,0);
        firstMessage.setText(context.getResources().getString(R.string.tutorial_details_1));

        // Define and set up a TextView with the final message
        TextView secondMessage = new TextView(context);
        secondMessage.setPadding(0,margin,0,0);
        secondMessage.setText(context.getResources().getString(R.string.tutorial_details_2));

        // Add the three views to the general layout
        alertContent.addView(tutorialImage);
        // Order added is order shown: the image first, then both texts.
        alertContent.addView(firstMessage);
        alertContent.addView(secondMessage);

        // Add alertContent to the ScrollView
        dialogScroll.addView(alertContent);
        // Add the ScrollView to the AlertDialog
        dialog.setView(dialogScroll);
        // Set a listener to execute an action when the dialog is closed
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // This screen's flag is written through setOverviewTutorial. Any reader of the
                // flag must use the matching key.
                Settings.setOverviewTutorial(context, "1");
            }
        });
        // Show the tutorial
        dialog.show();
    }

    /**
     * Budgets layout: image, first text, a row with the bar's add icon and its caption, then the
     * second text. The flag is stored through setBudgetsTutorial.
     */
    public void showBudgetsTutorial(){
        // Get the alert title
        String tutorialTitle = context.getResources().getString(R.string.menu_budget);
        // Create the base of the AlertDialog
        AlertDialog.Builder dialog = createAlertDialogTutorial(tutorialTitle);

        // Create a scrollable to show the long message
        ScrollView dialogScroll = new ScrollView(context);
        dialogScroll.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Add some padding to the scroll
        Integer padding = MyUtils.dpToPx(10);
        dialogScroll.setPadding(padding, 0, padding, 0);

        // Create a general layout to place the the general info in the tutorial
        LinearLayout alertContent = new LinearLayout(context);
        // Set the parameters for the linearLayout
        alertContent.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // Set the orientation to vertical
        alertContent.setOrientation(LinearLayout.VERTICAL);

        // Create a new ImageVies to add an image to this tutorial
        ImageView tutorialImage = new ImageView(context);
        // Place an image that includes an explanation
        tutorialImage.setImageDrawable(context.getResources().getDrawable(R.drawable.tutorial_budgets));
        // Set the iparams for the image
        LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Same margin rule as in the other tutorials: the scroll padding above and below the
        // image.
        iparams.setMargins(0, padding, 0, padding);

        // Configure the image view. Set the image to use the image bounds.
        tutorialImage.setAdjustViewBounds(true);
        // Set the layout parameters
        tutorialImage.setLayoutParams(iparams);

        // Define a general margin to separate the views with
        Integer margin = MyUtils.dpToPx(15);

        // Define and set up a TextView with the first message
        TextView firstMessage = new TextView(context);
        firstMessage.setPadding(0, margin, 0, 0);
        firstMessage.setText(context.getResources().getString(R.string.tutorial_budget_1));

        // Define a second LinearLayout to place the icon to add new budgets
        // and a small message, that explains it's use
        LinearLayout addNew = new LinearLayout(context);
        // Create the LayoutParams with this parameters, to set place in the previous layout
        LinearLayout.LayoutParams mparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // mparams is shared by the row and its caption. The gravity centres the caption against
        // the 35-unit icon.
        mparams.gravity = Gravity.CENTER_VERTICAL;
        // Set the layout parameters
        addNew.setLayoutParams(mparams);
        // Set the orientation
        addNew.setOrientation(LinearLayout.HORIZONTAL);
        // Set the padding
        addNew.setPadding(0, margin, 0, 0);

        // Define an ImageView to get the image
        ImageView addImage = new ImageView(context);
        // Set the image to the "Add" button in the budget manager
        addImage.setImageDrawable(context.getResources().getDrawable(R.drawable.tutorial_bar_button));
        // Define a fixed pixel size for the ImagView
        Integer iSize = MyUtils.dpToPx(35);
        // Set the ImageView size
        addImage.setLayoutParams(new ViewGroup.LayoutParams(iSize, iSize));

        // Define a small message, explaining how it is used
        TextView addMessage = new TextView(context);
        // Reuses mparams, so a change made to it for the row would also apply here.
        addMessage.setLayoutParams(mparams);
        addMessage.setPadding(margin, 0, 0, 0);
        addMessage.setText(context.getResources().getString(R.string.tutorial_budget_add));

        // Define and set up a TextView with a second message
        TextView secondMessage = new TextView(context);
        secondMessage.setPadding(0, margin, 0, 0);
        secondMessage.setText(context.getResources().getString(R.string.tutorial_budget_2));

        // Add the image and the small message inside the second LinearLayout
        addNew.addView(addImage);
        // Icon first, then caption, left to right.
        addNew.addView(addMessage);

        // Add them to the main layout
        alertContent.addView(tutorialImage);
        alertContent.addView(firstMessage);
        // The icon row sits between the two texts, after the image and the first message.
        alertContent.addView(addNew);
        alertContent.addView(secondMessage);

        // Add alertContent to the ScrollView
        dialogScroll.addView(alertContent);
        // Add the ScrollView to the AlertDialog
        dialog.setView(dialogScroll);
        // Set a listener to execute an action when the dialog is closed
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every way of closing, as in the other tutorials.
                Settings.setBudgetsTutorial(context, "1");
            }
        });
        // Show the tutorial
        dialog.show();
    }

    /**
     * Categories layout matches the budgets one. The title, image, strings and the
     * setCategoriesTutorial flag differ; the bar's add icon is the same.
     */
    public void showCategoriesTutorial(){
        // Get the alert title
        String tutorialTitle = context.getResources().getString(R.string.menu_categories);
        // Create the base of the AlertDialog
        AlertDialog.Builder dialog = createAlertDialogTutorial(tutorialTitle);

        // Create a scrollable to show the long message
        ScrollView dialogScroll = new ScrollView(context);
        dialogScroll.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Add some padding to the scroll
        Integer padding = MyUtils.dpToPx(10);
        dialogScroll.setPadding(padding, 0, padding, 0);

        // Create a general layout to place the the general info in the tutorial
        LinearLayout alertContent = new LinearLayout(context);
        // Set the parameters for the linearLayout
        alertContent.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // Set the orientation to vertical
        alertContent.setOrientation(LinearLayout.VERTICAL);

        // Create a new ImageVies to add an image to this tutorial
        ImageView tutorialImage = new ImageView(context);
        // Place an image that includes an explanation
        tutorialImage.setImageDrawable(context.getResources().getDrawable(R.drawable.tutorial_categories));
        // Set the iparams for the image
        LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Margin above and below the image reuses the scroll padding.
        iparams.setMargins(0, padding, 0, padding);

        // Configure the image view. Set the image to use the image bounds.
        tutorialImage.setAdjustViewBounds(true);
        // Set the layout parameters
        tutorialImage.setLayoutParams(iparams);

        // Define a general margin to separate the views with
        Integer margin = MyUtils.dpToPx(15);

        // Define and set up a TextView with the first message
        TextView firstMessage = new TextView(context);
        firstMessage.setPadding(0, margin, 0, 0);
        firstMessage.setText(context.getResources().getString(R.string.tutorial_categories_1));

        // Define a second LinearLayout to place the icon to add new categories
        // and a small message, that explains it's use
        LinearLayout addNew = new LinearLayout(context);
        // Create the LayoutParams with this parameters, to set place in the previous layout
        LinearLayout.LayoutParams mparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Centres the caption against the icon. Shared by addNew and addMessage.
        mparams.gravity = Gravity.CENTER_VERTICAL;
        // Set the layout parameters
        addNew.setLayoutParams(mparams);
        // Set the orientation
        addNew.setOrientation(LinearLayout.HORIZONTAL);
        // Set the padding
        addNew.setPadding(0, margin, 0, 0);

        // Define an ImageView to get the image
        ImageView addImage = new ImageView(context);
        // Set the image to the "Add" button in the bar
        addImage.setImageDrawable(context.getResources().getDrawable(R.drawable.tutorial_bar_button));
        // Define a fixed pixel size for the ImagView
        Integer iSize = MyUtils.dpToPx(35);
        // Set the ImageView size
        addImage.setLayoutParams(new ViewGroup.LayoutParams(iSize, iSize));

        // Define a small message, explaining how it is used
        TextView addMessage = new TextView(context);
        // Same shared mparams as the row, so edit the two views together.
        addMessage.setLayoutParams(mparams);
        addMessage.setPadding(margin, 0, 0, 0);
        addMessage.setText(context.getResources().getString(R.string.tutorial_categories_add));

        // Define and set up a TextView with a second message
        TextView secondMessage = new TextView(context);
        secondMessage.setPadding(0, margin, 0, 0);
        secondMessage.setText(context.getResources().getString(R.string.tutorial_categories_2));

        // Add the image and the small message inside the second LinearLayout
        addNew.addView(addImage);
        addNew.addView(addMessage);

        // Add them to the main layout
        alertContent.addView(tutorialImage);
        alertContent.addView(firstMessage);
        // Icon row between the two texts, in the same order as the budgets tutorial.
        alertContent.addView(addNew);
        alertContent.addView(secondMessage);

        // Add alertContent to the ScrollView
        dialogScroll.addView(alertContent);
        // Add the ScrollView to the AlertDialog
        dialog.setView(dialogScroll);
        // Set a listener to execute an action when the dialog is closed
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Marks the categories tutorial as seen on every kind of dismissal.
                Settings.setCategoriesTutorial(context, "1");
            }
        });
        // Show the tutorial
        dialog.show();
    }

    /**
     * Accounts layout matches the categories one, with its own image, strings and the
     * setAccountsTutorial flag.
     */
    public void showAccountsTutorial(){
        // Get the alert title
        String tutorialTitle = context.getResources().getString(R.string.menu_accounts);
        // Create the base of the AlertDialog
        AlertDialog.Builder dialog = createAlertDialogTutorial(tutorialTitle);

        // Create a scrollable to show the long message
        ScrollView dialogScroll = new ScrollView(context);
        dialogScroll.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Add some padding to the scroll
        Integer padding = MyUtils.dpToPx(10);
        dialogScroll.setPadding(padding, 0, padding, 0);

        // Create a general layout to place the the general info in the tutorial
        LinearLayout alertContent = new LinearLayout(context);
        // Set the parameters for the linearLayout
        alertContent.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // Set the orientation to vertical
        alertContent.setOrientation(LinearLayout.VERTICAL);

        // Create a new ImageVies to add an image to this tutorial
        ImageView tutorialImage = new ImageView(context);
        // Place an image that includes an explanation
        tutorialImage.setImageDrawable(context.getResources().getDrawable(R.drawable.tutorial_accounts));
        // Set the iparams for the image
        LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Margin above and below the image reuses the scroll padding.
        iparams.setMargins(0, padding, 0, padding);

        // Configure the image view. Set the image to use the image bounds.
        tutorialImage.setAdjustViewBounds(true);
        // Set the layout parameters
        tutorialImage.setLayoutParams(iparams);

        // Define a general margin to separate the views with
        Integer margin = MyUtils.dpToPx(15);

        // Define and set up a TextView with the first message
        TextView firstMessage = new TextView(context);
        firstMessage.setPadding(0, margin, 0, 0);
        firstMessage.setText(context.getResources().getString(R.string.tutorial_accounts_1));

        // Define a second LinearLayout to place the icon to add new accounts
        // and a small message, that explains it's use
        LinearLayout addNew = new LinearLayout(context);
        // Create the LayoutParams with this parameters, to set place in the previous layout
        LinearLayout.LayoutParams mparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Shared by addNew and addMessage. It centres the caption against the icon.
        mparams.gravity = Gravity.CENTER_VERTICAL;
        // Set the layout parameters
        addNew.setLayoutParams(mparams);
        // Set the orientation
        addNew.setOrientation(LinearLayout.HORIZONTAL);
        // Set the padding
        addNew.setPadding(0, margin, 0, 0);

        // Define an ImageView to get the image
        ImageView addImage = new ImageView(context);
        // Set the image to the "Add" button in the bar
        addImage.setImageDrawable(context.getResources().getDrawable(R.drawable.tutorial_bar_button));
        // Define a fixed pixel size for the ImagView
        Integer iSize = MyUtils.dpToPx(35);
        // Set the ImageView size
        addImage.setLayoutParams(new ViewGroup.LayoutParams(iSize, iSize));

        // Define a small message, explaining how it is used
        TextView addMessage = new TextView(context);
        // Same mparams as the row, so a change made for one view affects the other.
        addMessage.setLayoutParams(mparams);
        addMessage.setPadding(margin, 0, 0, 0);
        addMessage.setText(context.getResources().getString(R.string.tutorial_accounts_add));

        // Define and set up a TextView with a second message
        TextView secondMessage = new TextView(context);
        secondMessage.setPadding(0, margin, 0, 0);
        secondMessage.setText(context.getResources().getString(R.string.tutorial_accounts_2));

        // Add the image and the small message inside the second LinearLayout
        addNew.addView(addImage);
        addNew.addView(addMessage);

        // Add them to the main layout
        alertContent.addView(tutorialImage);
        alertContent.addView(firstMessage);
        alertContent.addView(addNew);
        // The second text is added last, below the icon row.
        alertContent.addView(secondMessage);

        // Add alertContent to the ScrollView
        dialogScroll.addView(alertContent);
        // Add the ScrollView to the AlertDialog
        dialog.setView(dialogScroll);
        // Set a listener to execute an action when the dialog is closed
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Marks the accounts tutorial as seen on every kind of dismissal.
                Settings.setAccountsTutorial(context, "1");
            }
        });
        // Show the tutorial
        dialog.show();
    }

    /**
     * Common base for every tutorial: the given title and a single Close button. Callers add the
     * content view and the dismiss listener.
     */
    private AlertDialog.Builder createAlertDialogTutorial(String tutorialTitle){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null listener still lets the button close the dialog. That close goes through dismiss,
        // so it also fires the dismiss listener that stores the flag.
        builder.setNegativeButton(context.getResources().getString(R.string.alert_close),
                null);
        builder.setTitle(tutorialTitle);
        return builder;
    }
}
