package com.galvivo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.galvivo.ErrorLogger;
import com.galvivo.state.TaQuestionManager;
import com.galvivo.app.ReportBuilder;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TypedText;
import com.galvivo.phonetime.R;
import com.galvivo.core.AppComponents;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Time awareness quiz: a question with up to four answer buttons and a chart of the past answers.
 */
public class TimeAwarenessActivity extends AppCompatActivity implements PropertyChangeListener{

	/**
	 * Shared quiz state, taken from TaQuestionManager.getInstance() in onCreate; this activity
	 * subscribes to it for answer events.
	 */
	TaQuestionManager quiz;
	private List<Button> choiceButtons;
	@BindView(R.id.assistant_time_awareness_question)
	TextView tvQuestion;
	@BindView(R.id.assistant_time_awareness_choice_1)
	Button choice1Btn;
	@BindView(R.id.assistant_time_awareness_choice_2)
	Button choice2Btn;
	@BindView(R.id.assistant_time_awareness_choice_3)
	Button choice3Btn;
	@BindView(R.id.assistant_time_awareness_choice_4)
	Button choice4Btn;
	@BindView(R.id.assistant_time_awareness_felicitation)
	View felicitationLayout;
	@BindView(R.id.assistant_time_awareness_title)
	TextView tvTitle;
	@BindView(R.id.assistant_time_awareness_description)
	TextView tvDescription;

	// History chart
	@BindView(R.id.time_awareness_historical_results_barchart)
	BarChart historicalResultsBarChart;
	/**
	 * These colours are read once, when the class loads, so ReportBuilder.appContext must already
	 * be set before this activity class is first used.
	 */
	private static final int darkOrangeColor = (ReportBuilder.appContext.getResources().getColor(R.color.galvivo_dark_orange));
	private static final int greenColor = (ReportBuilder.appContext.getResources().getColor(R.color.cpb_green_dark));
	private static final int greyColor = (ReportBuilder.appContext.getResources().getColor(R.color.cpb_grey));
	private Context context;
	Button selectedButton;
	ErrorLogger log = new ErrorLogger(TimeAwarenessActivity.class.getSimpleName());

	public TimeAwarenessActivity (){
		// The activity is its own context; the static openStats helpers start activities through
		// it.
		context=this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		AppComponents.analytics.logEvent("APP_NAV", "TimeAwarenessActivity");
		setContentView(R.layout.activity_time_awareness);

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.setTitle("Time Awareness");
		}

		// The bound view fields are null until this runs, so it must come before the button list
		// is built.
		ButterKnife.bind(this);

		// The order of this list decides which choice goes on which button. buildChoices must
		// return at most four items, or choiceButtons.get(i) below throws.
		choiceButtons = Arrays.asList(choice1Btn, choice2Btn, choice3Btn, choice4Btn);

		quiz = TaQuestionManager.getInstance();

		//1. Reset all choice buttons
		for(Button o : choiceButtons){
			//Default layout for choice
			o.setBackgroundColor(context.getResources().getColor(R.color.cpb_white));
			//Hide all options for now. They will be rendered later.
			o.setVisibility(View.GONE);
		}

		//2. Show the choices available for the question
		List<TypedText> choices = quiz.buildChoices();
		for(int i = 0; i<choices.size(); i++){
			//Only display as many answers as needed and load its values
			final TypedText choice = choices.get(i);
			final Button choiceButton = choiceButtons.get(i);
			choiceButton.setVisibility(View.VISIBLE);
			choiceButton.setEnabled(true);
			choiceButton.setText(choice.getText());
			//Each button gets a listener bound to its own choice.
			choiceButton.setOnClickListener(new SelectButtonListener(this, choiceButton, choice));
		}
		//3. Display question body
		tvQuestion.setText(quiz.getQuestionText());
		//4. Display label
		tvTitle.setText(quiz.getAnswerLabel());
		// The priority value is used directly as a colour int.
		tvTitle.setTextColor(quiz.getPriority());
		//5. Felicitations message
		felicitationLayout.setVisibility(View.GONE);
		//6. Set description text
		tvDescription.setVisibility(View.GONE);
		quiz.getSummaryText();
		tvDescription.setText("Click here to see your stats.");
		tvDescription.setTextColor(quiz.getPriority());

		tvDescription.setOnClickListener(new TimeAwarenessClickListener(this));

		//Already answered: only show the matching answer, locked
		if(quiz.isAnsweredToday()){
			tvDescription.setVisibility(View.VISIBLE);

			// The answer is matched by button text, so quiz.getSelected() must be non-null
			// whenever isAnsweredToday() is true. If two buttons have the same text, both stay visible.
			final String selectedAnswer = quiz.getSelected().getText();
			for(Button answerButton:choiceButtons){
				if(answerButton.getText().equals(selectedAnswer)){
					selectedButton = answerButton;
					updateButtonState(answerButton);
					answerButton.setVisibility(View.VISIBLE);
				}else{
					answerButton.setVisibility(View.GONE);
				}
				// Every button is locked, including the hidden ones, so an answered question
				// cannot be answered again.
				answerButton.setEnabled(false);
			}
		}

		setupHistoryChart();
		// The listener is added last, after the views are filled; onStop removes it.
		quiz.addListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_assistant_toolbar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();

		if(id == R.id.item_menu_assistant_item_remove){
			AssistantFragment.showRemoveDialog(this, 11, true);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the bar chart of past answers, one colour-coded bar per answer, labelled with its date.
	 */
	void setupHistoryChart(){

		List<CalendarDate> dates;

		// The chart is hidden while it is set up and shown again at the end.
		historicalResultsBarChart.setVisibility(View.GONE);
		Description description = new Description();
		description.setText("");
		historicalResultsBarChart.setDescription(description);
		historicalResultsBarChart.setVisibility(View.VISIBLE);

		XAxis xAxis = historicalResultsBarChart.getXAxis();
		xAxis.setGranularity(1f);
		xAxis.setDrawLabels(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setLabelRotationAngle(20f);

		//Build labels from dates
		dates = new ArrayList<>();
		CalendarDate endDate = new CalendarDate();
		// There is one date per stored answer, and the last one is today. With 3 answers the
		// labels are today-2, today-1 and today.
		int dateCount = TaQuestionManager.getInstance().getAnswers().size();
		for(int i = 0; i<dateCount; i++){
			CalendarDate startDate = endDate.minusDays(dateCount-i-1);
			dates.add(startDate);
		}
		HistoryLabelFormatter labelFormatter = new HistoryLabelFormatter(dates);
		xAxis.setValueFormatter(labelFormatter);

		historicalResultsBarChart.getAxisLeft().setDrawGridLines(false);
		historicalResultsBarChart.getAxisRight().setEnabled(false);
		historicalResultsBarChart.getAxisLeft().setEnabled(false);
		historicalResultsBarChart.setDrawBorders(false);
		historicalResultsBarChart.setPinchZoom(false);
		historicalResultsBarChart.setScaleEnabled(false);
		historicalResultsBarChart.setDoubleTapToZoomEnabled(false);
		historicalResultsBarChart.setTouchEnabled(false);

		Legend l = historicalResultsBarChart.getLegend();
		Legend.LegendForm markerShape = Legend.LegendForm.CIRCLE;
		List<LegendEntry> entries = new ArrayList<>();
		entries.add(new LegendEntry("Wrong Answer ", markerShape, 12f, 12f, l.getFormLineDashEffect(), darkOrangeColor));
		entries.add(new LegendEntry("Correct Answer ", markerShape, 12f, 12f, l.getFormLineDashEffect(), greenColor));
		entries.add(new LegendEntry("Unanswered", markerShape, 12f, 12f, l.getFormLineDashEffect(), greyColor));
		l.setCustom(entries);
		l.setEnabled(true);
		l.setWordWrapEnabled(true);
		l.setForm(markerShape);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		l.setTextColor(Color.BLACK);

		//Answers: 1 correct, 2 wrong, 0 unanswered.
		//Scaled to bar heights: correct 10, wrong -10, unanswered a small stub of 1.
		Map<Integer, Integer> values = new LinkedHashMap<>();
		int i = 0;
		for(Integer value:TaQuestionManager.getInstance().getAnswers()){
			// A wrong answer (2) becomes -1 before scaling, so its bar points below the axis. For
			// example, 2 becomes -10, 1 becomes 10, and 0 becomes 0 and then 1. Any other code v
			// becomes v*10 and is drawn grey.
			int graphValue = (value==2)?-1:value;
			graphValue *= 10;
			graphValue = (graphValue==0)?1:graphValue;
			values.put(i++, graphValue);
		}

		// There is one colour slot per answer, filled in the same order as the answers.
		int barColors[] = new int[values.size()];
		List<BarEntry> barEntries = new ArrayList<>();
		BarData graphData;
		if(values!=null && values.size()>0){
			//Extra empty bar when there is a single value.
			if(values.size()==1){
				barEntries.add(new BarEntry(0, 0f, 0));
			}

			int index = 0;
			for(Map.Entry<Integer, Integer> entry:values.entrySet()){
				Integer datedIndex = entry.getKey();
				Integer value = entry.getValue();
				// The x position is the running bar index, and the bar's data holds the answer's
				// position in the history.
				barEntries.add(new BarEntry(index++, value, datedIndex));
				// The colour follows the scaled value: -10 is orange, 10 is green, and anything
				// else, including the stub of 1, is grey.
				switch(value){
					case -10: {
						barColors[index-1]=(darkOrangeColor);
						break;
					}
					case 10: {
						barColors[index-1]=(greenColor);
						break;
					}
					default: {
						barColors[index-1]=(greyColor);
					}
				}
			}

			BarDataSet dataSet = new BarDataSet(barEntries,"Your answer history");
			dataSet.setColors(barColors);
			dataSet.setValueFormatter(new EmptyValueFormatter(this));
			dataSet.setValueTextSize(10f);

			graphData = new BarData(dataSet);
			graphData.setBarWidth(0.9f);
		}else{
			// With no answers stored, the chart is given no data.
			graphData=null;
		}

		historicalResultsBarChart.setData(graphData);
		historicalResultsBarChart.setVisibility(View.VISIBLE);
	}

	/**
	 * Colours a choice button once the question is answered: green for the correct answer,
	 * orange for the selected wrong answer, white otherwise. The button is then locked.
	 */
	private void updateButtonState(Button answerButton){

		// The green branch matches the text of quiz.getSelected(). The orange branch is reached
		// only when selectedButton's text differs from it.
		String correctAnswerText = quiz.getSelected().getText();

		int textColor = answerButton.getTextColors().getDefaultColor();
		int background;

		if(answerButton.getText().equals(correctAnswerText)){
			//If the answer is the correct answer, set button background to green
			background=greenColor;
			textColor= ReportBuilder.appContext.getResources().getColor(R.color.cpb_white);
		}else if(answerButton==selectedButton){//If this is the selected answer, set this selected color
			background = darkOrangeColor;
			textColor= ReportBuilder.appContext.getResources().getColor(R.color.cpb_white);
		}else{ //Button is neither selected or correct. Default color
			background = ReportBuilder.appContext.getResources().getColor(R.color.cpb_white);
		}

		answerButton.setBackgroundColor(background);
		answerButton.setTextColor(textColor);

		answerButton.setEnabled(false); //Lock answer once selected
	}

	/**
	 * Called by the quiz when an answer has been checked.
	 * @param event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event){

		String propertyName = event.getPropertyName();

		// result is true only when the event name is exactly RIGHT_ANSWER. Any other name,
		// WRONG_ANSWER included, hides the felicitation layout.
		boolean result = "RIGHT_ANSWER".equals(propertyName);
		result &= !("WRONG_ANSWER".equals(propertyName));

		//Shown only after a right answer.
		felicitationLayout.setVisibility(result?View.VISIBLE:View.GONE);

		// Update the choice button states.
		for(Button answerButton : choiceButtons){
			// All buttons are recoloured and disabled, so after one answer no button can be
			// pressed again.
			updateButtonState(answerButton);
		}

		tvDescription.setVisibility(View.VISIBLE);


	}

	@Override
	protected void onRestart(){
		super.onRestart();
		quiz.addListener(this);
	}

	@Override
	protected void onStop(){
		// Removing the listener here stops the quiz from updating views of an activity that is no
		// longer visible.
		quiz.removeListener(this);
		super.onStop();
	}

	/**
	 * filter_type 1 goes with a "category" extra. openStatsByActivity uses filter_type 2 with an
	 * "activity" extra.
	 */
	static void openStatsByCategory(TimeAwarenessActivity activity, long categoryId){
		Intent intent = new Intent(activity.context, StatsDetailsActivity.class);
		intent.putExtra("filter_type", 1);
		intent.putExtra("category", categoryId);
		activity.context.startActivity(intent);
	}
	static void openStatsByActivity(TimeAwarenessActivity activity, long activityId){
		Intent intent = new Intent(activity.context, StatsDetailsActivity.class);
		intent.putExtra("filter_type", 2);
		intent.putExtra("activity", activityId);
		activity.context.startActivity(intent);
	}

	private class HistoryLabelFormatter extends ValueFormatter {

		private List<String> labels;

		public HistoryLabelFormatter(List<CalendarDate> dates){
			labels = new ArrayList<>();
			for(CalendarDate date:dates){
				labels.add(date.formatShort());
			}
		}

		@Override
		public String getFormattedValue(float value) {
			// The cast truncates, so 2.7 maps to label 2. Values outside 0 to labels.size()-1
			// throw.
			int floor = (int) value;
			return labels.get(floor);
		}
	}
}
