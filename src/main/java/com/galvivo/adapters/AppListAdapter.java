/*
 * Shows two dialogs, a watchlist and a whitelist, that list saved app ids as rows with a name and
 * an icon, let the user remove a row by tapping it, and let the user add one through an activity
 * picker. Each dialog loads its id list from ReportBuilder, turns each non-zero id into an
 * Activity2 through ActivityCache, and hands the result to an AppListAdapter that the listeners
 * keep changing. Every change is written to the stored list first, and the adapter follows only
 * when the store call reports success. Adding to one list checks the other list and the list from
 * loadIdsKey342, so an id moved in is taken out of the list where it was found.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivo.activity.ActivityCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.model.Activity2;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;

import java.util.ArrayList;

/**
 * Rows are drawn from the apps list held here: add, clear, getCount and getView read or change
 * that list, while remove is not overridden and goes through ArrayAdapter.
 */
public class AppListAdapter extends ArrayAdapter<Activity2>
{
    /**
     * Holds the same list object passed to the constructor, so add and clear change the caller's
     * list directly.
     */
    private final ArrayList<Activity2> apps;

    public AppListAdapter(final Context context, final ArrayList<Activity2> milkDistributions)
    {
        super(context, R.layout.input_list_line_image_right, R.id.row_text, milkDistributions);
        this.apps = milkDistributions;
    }

    /**
     * Builds the watchlist dialog, whose ids come from loadIdsKey338 and are changed through
     * addSavedIdB and removeSavedIdB.
     */
    public static void showWatchlistDialog(final Activity activity)
    {
        final AlertDialog alertDialog;

        alertDialog = new AlertDialog.Builder(activity).create();
        final View customView;
        final LayoutInflater inflater = activity.getLayoutInflater();
        customView = inflater.inflate(R.layout.display_list_selected_apps, null); // this is set the view from XML inside AlertDialog
        alertDialog.setView(customView);
        // show() comes before the findViewById calls below because the dialog installs its content
        // view only when it is created, so earlier lookups would return null.
        alertDialog.show();

        final ArrayList<Long> appsWatchlist = ReportBuilder.loadIdsKey338();

        final ArrayList<Activity2> list = new ArrayList<>();
        for (long id : appsWatchlist)
        {
            // Zero ids never become rows: a stored list of 0, 12, 40 gives two rows.
            if (id != 0)
            {
                list.add(ActivityCache.getActivity(id));
            }
        }

        // The help text appears only when no row was built, which includes the case where every
        // stored id was zero.
        final TextView helpWatchlist = (TextView) alertDialog.findViewById(R.id.helpWatchlist);
        if (list.isEmpty())
            helpWatchlist.setVisibility(View.VISIBLE);
        else
            helpWatchlist.setVisibility(View.GONE);

        final ListView listView = (ListView) alertDialog.findViewById(R.id.listViewListedApps);
        // The adapter is captured by the listeners below, which add or remove rows after each
        // successful store change.
        final AppListAdapter adapter = new AppListAdapter(activity, list);
        listView.setAdapter(adapter);

        // ListView Item Click Listener
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View container, int position, long id)
            {
                final Activity2 itemValue = (Activity2) listView.getItemAtPosition(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Remove '" + itemValue.name + "'?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The stored list changes first, and the row leaves the adapter only if
                        // removeSavedIdB reports a removal; the confirmation closes either way.
                        final boolean removed = ReportBuilder.removeSavedIdB(itemValue.id);
                        if (removed)
                        {
                            Toast.makeText(activity, "'" + itemValue.name + "' removed.", Toast.LENGTH_SHORT).show();
                            adapter.remove(itemValue);
                            adapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        };

        // Add ListView Item Click Listener
        listView.setOnItemClickListener(itemClickListener);

        final LinearLayout layoutPlus = (LinearLayout) alertDialog.findViewById(R.id.layoutPlus);
        // The plus row opens a read-only ActivityPickerDialog, and its callback decides how the
        // picked id enters the watchlist.
        layoutPlus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                final ActivityPickerDialog activityPickerDialog = new ActivityPickerDialog(activity);
                activityPickerDialog.setReadOnlyMode();
                activityPickerDialog.setOnActivitySelected(new SelectionCallback()
                {
                    @Override
                    public void onSelected(final Activity2 selectedActivity, final boolean goToDetails)
                    {
                        // Both other lists are read fresh on each pick, so the checks use the
                        // stored state at that moment.
                        final ArrayList<Long> whitelist = ReportBuilder.loadIdsKey325();
                        final boolean presentInWhitelist = whitelist.contains(selectedActivity.id);

                        final ArrayList<Long> secondaryList = ReportBuilder.loadIdsKey342();
                        final boolean presentInSecondaryList = secondaryList.contains(selectedActivity.id);

                        final String name = ActivityCache.getName(selectedActivity.id);

                        // Cases are tried in order: whitelisted ids need a confirmation before
                        // they move, ids in the loadIdsKey342 list move without asking, and any
                        // other id is added directly. An id in both other lists takes only the
                        // first branch.
                        if (presentInWhitelist)
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage("App '" + name + "' is in whitelist. Remove it from whitelist and add it to watchlist?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // On Yes the id leaves the whitelist before addSavedIdB runs;
                                    // the row appears only if the add succeeded, whatever
                                    // removeSavedIdC returned.
                                    final boolean removed = ReportBuilder.removeSavedIdC(selectedActivity.id);
                                    final boolean added = ReportBuilder.addSavedIdB(selectedActivity.id);
                                    if (added)
                                    {
                                        Toast.makeText(activity, "'" + name + "' added", Toast.LENGTH_SHORT).show();
                                        adapter.add(selectedActivity);
                                        adapter.notifyDataSetChanged();
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                        else if (presentInSecondaryList)
                        {
                            // An empty name from ActivityCache skips the move entirely, so the id
                            // stays in the loadIdsKey342 list.
                            if (!name.isEmpty())
                            {
                                final boolean removed = ReportBuilder.removeSavedIdA(selectedActivity.id);
                                final boolean added = ReportBuilder.addSavedIdB(selectedActivity.id);
                                if (added)
                                {
                                    Toast.makeText(activity, "'" + name + "' added", Toast.LENGTH_SHORT).show();
                                    adapter.add(selectedActivity);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        else
                        {
                            // The add is stored before the empty-name check, which only gates the
                            // toast and the new row, so such an id gets a row only when the dialog
                            // is opened again.
                            final boolean added = ReportBuilder.addSavedIdB(selectedActivity.id);
                            if (added)
                            {
                                if (!name.isEmpty())
                                {
                                    Toast.makeText(activity, "'" + name + "' added", Toast.LENGTH_SHORT).show();
                                    adapter.add(selectedActivity);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
                activityPickerDialog.buildDialog();
            }
        });
    }

    /**
     * Builds the whitelist dialog the same way with the roles swapped: ids come from
     * loadIdsKey325, change through addSavedIdC and removeSavedIdC, and an added id is taken out
     * of the watchlist through removeSavedIdB or out of the loadIdsKey342 list through
     * removeSavedIdA.
     */
    public static void showWhitelistDialog(final Activity activity)
    {
        final AlertDialog alertDialog;

        alertDialog = new AlertDialog.Builder(activity).create();
        final View customView;
        final LayoutInflater inflater = activity.getLayoutInflater();
        customView = inflater.inflate(R.layout.display_list_selected_apps, null); // this is set the view from XML inside AlertDialog
        alertDialog.setView(customView);
        alertDialog.show();

        final ArrayList<Long> appsWhitelist = ReportBuilder.loadIdsKey325();

        final ArrayList<Activity2> list = new ArrayList<>();
        for (long id : appsWhitelist)
        {
            if (id != 0)
            {
                list.add(ActivityCache.getActivity(id));
            }
        }

        // Both dialogs inflate the same layout; this one toggles helpWhitelist, while the
        // watchlist dialog toggles helpWatchlist.
        final TextView helpWhitelist = (TextView) alertDialog.findViewById(R.id.helpWhitelist);
        if (list.isEmpty())
            helpWhitelist.setVisibility(View.VISIBLE);
        else
            helpWhitelist.setVisibility(View.GONE);

        final ListView listView = (ListView) alertDialog.findViewById(R.id.listViewListedApps);
        final AppListAdapter adapter = new AppListAdapter(activity, list);
        listView.setAdapter(adapter);

        // ListView Item Click Listener
        final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View container, int position, long id)
            {
                final Activity2 itemValue = (Activity2) listView.getItemAtPosition(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Remove '" + itemValue.name + "'?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Same rule as the watchlist: the row is removed only when removeSavedIdC
                        // reports a removal.
                        final boolean removed = ReportBuilder.removeSavedIdC(itemValue.id);
                        if (removed)
                        {
                            Toast.makeText(activity, "'" + itemValue.name + "' removed.", Toast.LENGTH_SHORT).show();
                            adapter.remove(itemValue);
                            adapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        };

        // Add ListView Item Click Listener
        listView.setOnItemClickListener(itemClickListener);

        final LinearLayout layoutPlus = (LinearLayout) alertDialog.findViewById(R.id.layoutPlus);
        layoutPlus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                final ActivityPickerDialog activityPickerDialog = new ActivityPickerDialog(activity);
                activityPickerDialog.setReadOnlyMode();
                activityPickerDialog.setOnActivitySelected(new SelectionCallback()
                {
                    @Override
                    public void onSelected(final Activity2 selectedActivity, final boolean goToDetails)
                    {
                        // The name is looked up before the list checks; only the last branch below
                        // gates on a non-empty name.
                        final String name = ActivityCache.getName(selectedActivity.id);

                        final ArrayList<Long> watchlist = ReportBuilder.loadIdsKey338();
                        final boolean presentInWatchlist = watchlist.contains(selectedActivity.id);

                        final ArrayList<Long> secondaryList = ReportBuilder.loadIdsKey342();
                        final boolean presentInSecondaryList = secondaryList.contains(selectedActivity.id);

                        if (presentInWatchlist)
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage("App '" + name + "' is in watchlist. Remove it from watchlist and add it to whitelist?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    final boolean removed = ReportBuilder.removeSavedIdB(selectedActivity.id);
                                    // The watchlist removal runs before the whitelist add, and
                                    // only the add result decides whether the row and toast
                                    // appear.
                                    final boolean added = ReportBuilder.addSavedIdC(selectedActivity.id);
                                    if (added)
                                    {
                                        Toast.makeText(activity, "'" + name + "' added", Toast.LENGTH_SHORT).show();
                                        adapter.add(selectedActivity);
                                        adapter.notifyDataSetChanged();
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                        else if (presentInSecondaryList)
                        {
                            // Moves without asking and without a name check, and adds the row only
                            // when addSavedIdC succeeds.
                            final boolean removed = ReportBuilder.removeSavedIdA(selectedActivity.id);
                            final boolean added = ReportBuilder.addSavedIdC(selectedActivity.id);
                            if (added)
                            {
                                Toast.makeText(activity, "'" + name + "' added", Toast.LENGTH_SHORT).show();
                                adapter.add(selectedActivity);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            final boolean added = ReportBuilder.addSavedIdC(selectedActivity.id);
                            if (added)
                            {
                                if (!name.isEmpty())
                                {
                                    Toast.makeText(activity, "'" + name + "' added", Toast.LENGTH_SHORT).show();
                                    adapter.add(selectedActivity);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
                activityPickerDialog.buildDialog();
            }
        });
    }

    /**
     * Null items are ignored. Only apps changes, so callers follow with notifyDataSetChanged to
     * redraw the list.
     */
    @Override
    public void add(final Activity2 item)
    {
        if (item != null)
        {
            this.apps.add(item);
        }
    }

    /**
     * The null check lets clear run on an adapter without a list, although the constructor always
     * assigns one.
     */
    @Override
    public void clear()
    {
        if (this.apps != null)
        {
            this.apps.clear();
        }
    }

    /**
     * The count comes straight from apps, so it reflects every add and clear done through this
     * adapter.
     */
    @Override
    public int getCount()
    {
        return this.apps.size();
    }

    /**
     * Reuses convertView when one is given and otherwise inflates through the shared
     * ReportBuilder.layoutInflater; the name comes from the Activity2, and ActivityIconLoader
     * binds the icon by id.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = ReportBuilder.layoutInflater.inflate(R.layout.input_list_line_image_right, parent, false);
        }
        final TextView textView = (TextView) convertView.findViewById(R.id.row_text);
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.row_image_right);
        final Activity2 activity = this.apps.get(position);
        textView.setText(activity.name);
        ActivityIconLoader.bindIcon(imageView, activity.id, null, false, false, 1, 0L);
        return convertView;
    }

    /**
     * Returns the list's own text form, or an empty string when apps is null.
     */
    @Override
    public String toString()
    {
        if (this.apps != null)
        {
            return this.apps.toString();
        }
        return "";
    }
}
