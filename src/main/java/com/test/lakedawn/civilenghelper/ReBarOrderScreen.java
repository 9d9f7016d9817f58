/*
 * Drives a rebar ordering screen. onCreate binds a ViewFlipper of panels, the shape image buttons
 * and the menu, and loads a gesture library from a raw resource, closing the activity if that load
 * fails. The Bar and Column buttons flip between panels, and the Bar panel's back button returns
 * to the main panel. printDocument picks an output file in app-specific external storage.
 * generatePDF then uses iText to write a page with a logo, project headings, a table of saved bars
 * and a footer line, and hands the file to a PDF viewer. pdfFile and bfBold are fields shared
 * across these steps, so printDocument must set pdfFile before generatePDF runs, and
 * initializeFonts must run before any heading is drawn.
 */
package com.test.lakedawn.civilenghelper;

import android.content.Intent;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ReBarOrderScreen extends AbstractActivity {
	
	TextView TVOrder;   //text views displayed in the layout
	Button BtnDone, BtnBar, BtnColumn, BtnGrid, BtnPile;
	ImageButton Img1, Img2, Img3, Img4, Img5, Img6, Img7, Img8, Img9, Img10, Img11, Img12, Img13,Img14, Img15, Img16, Img17, Img18, Img19;
	/**
	 * Count shown in TVOrder as "N items ordered"; onCreate resets it to zero.
	 */
	int ItemCount;

	/**
	 * Target of the PDF writer; set only by printDocument when storage is mounted writable.
	 */
	private File pdfFile;
	private EditText preparedBy;
	/**
	 * Each print writes this same name, so FileOutputStream truncates and replaces the previous
	 * order file.
	 */
	private String filename = "Sample.pdf";
	/**
	 * Subfolder passed to getExternalFilesDir, so the PDF lands in app-specific external storage.
	 */
	private String filepath = "MyOrders";
	/**
	 * Helvetica Bold base font used by createHeadings; null until initializeFonts succeeds.
	 */
	private BaseFont bfBold;

	private static final String SAVED_BARS_PREF_KEY = "SAVED_BARS_PREF_KEY";
	private static final String LOG_TAG = "GeneratePDF";
	/**
	 * Gestures loaded from R.raw.gestures in onCreate.
	 */
	private GestureLibrary gLibrary;
    
    @Override
    protected String getCurrentTitle() {
        return "Rebar Ordering Platform";
    }
    
   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rebar_mini_menu, menu);
        return true;
    }

    /**
     * Every menu item, whatever its id, opens the settings screen before the default handling
     * runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent i = new Intent(this,ReBarOrderSettingScreen.class);
        startActivity(i);
        
        return super.onOptionsItemSelected(item);

    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebar_ordering_vf);
   
        // Each switch looks up the target panel with indexOfChild, so it does not depend on the
        // order of children in the layout.
        final  ViewFlipper vf =
                (ViewFlipper) findViewById(R.id.viewFlipper);
           final LinearLayout LLMain = (LinearLayout) findViewById(R.id.LLMain);
           final LinearLayout LLReBar = (LinearLayout) findViewById(R.id.LLReBar);
           final LinearLayout LLColumn = (LinearLayout) findViewById(R.id.LLColumn);
           final LinearLayout llGrid = (LinearLayout) findViewById(R.id.LLGrid);
           final LinearLayout llPile = (LinearLayout) findViewById(R.id.LLPile);
           final Button BtnBarBack = (Button) findViewById(R.id.BtnBarBack);
           vf.setDisplayedChild(vf.indexOfChild(LLMain));
          
        TVOrder = (TextView) findViewById(R.id.TVorder);
        BtnBar = (Button) findViewById(R.id.BtnBar);
        BtnColumn = (Button) findViewById(R.id.BtnColumn);
        BtnGrid = (Button) findViewById(R.id.BtnGrid);
        BtnPile = (Button) findViewById(R.id.BtnPile);
        
        
        
        
        BtnDone = (Button) findViewById(R.id.BtnDone);
        
        Img1 = (ImageButton) findViewById(R.id.Img1);
        Img2 = (ImageButton) findViewById(R.id.Img2);
        Img3 = (ImageButton) findViewById(R.id.Img3);
        
        Img4 = (ImageButton) findViewById(R.id.Img4);
        Img5 = (ImageButton) findViewById(R.id.Img5);
        Img6 = (ImageButton) findViewById(R.id.Img6);
        Img7 = (ImageButton) findViewById(R.id.Img7);
        Img8 = (ImageButton) findViewById(R.id.Img8);
        Img9 = (ImageButton) findViewById(R.id.Img9);
        Img10 = (ImageButton) findViewById(R.id.Img10);
        Img11 = (ImageButton) findViewById(R.id.Img11);
        Img12 = (ImageButton) findViewById(R.id.Img12);
        Img13 = (ImageButton) findViewById(R.id.Img13);
        Img14 = (ImageButton) findViewById(R.id.Img14);
        Img15 = (ImageButton) findViewById(R.id.Img15);
        
        
        Img1.setImageResource(R.drawable.one);
        Img2.setImageResource(R.drawable.two);
        Img3.setImageResource(R.drawable.three);
        Img4.setImageResource(R.drawable.four);
        Img5.setImageResource(R.drawable.five);
        Img6.setImageResource(R.drawable.six);
        Img7.setImageResource(R.drawable.seven);
        Img8.setImageResource(R.drawable.eight);
        Img9.setImageResource(R.drawable.nine);
        Img10.setImageResource(R.drawable.ten);
        Img11.setImageResource(R.drawable.eleven);
        Img12.setImageResource(R.drawable.twelve);
        Img13.setImageResource(R.drawable.bar_gesture1); //bar gesture configuration
        
        
        gLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures); //resource required to load gestures
        // finish() only requests closing; the rest of onCreate still runs after it.
        if (!gLibrary.load()) {
                finish();
        }
           
        ItemCount=0;
        TVOrder.setText(ItemCount + " items ordered");
        
//      set bar click event 
        BtnBar.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)             
            {            	
            	vf.setDisplayedChild(vf.indexOfChild(LLReBar));   
                
                // The back listener is set again on each Bar click, replacing the previous one,
                // and returns to the main panel.
                BtnBarBack.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        vf.setDisplayedChild(vf.indexOfChild(LLMain));     
                    }
				});
            
	        	} //end void
        });  //end bar button 
           
        
        //set column click event
        BtnColumn.setOnClickListener(new View.OnClickListener() 
        {
        	
            public void onClick(View arg0)             
            {            
            		vf.setDisplayedChild(vf.indexOfChild(LLColumn));             
            }        
            
        });
    }
    /**
     * Builds a Bar from the clicked view's id, passing 1 as the first basic parameter; the bar
     * stays local to this method.
     */
    public void chosenShape(View v){
    	Bar bar= new Bar();
    	bar.setBasicParameters(1, v.getId());
    
    	
    }
    /**
     * Joins the first getSize() rib letters and values. For letters A, B and values 10, 20 the
     * result is "A= 10 ,B= 20 ,", and a size of 0 gives an empty string.
     */
    private String createDescription(Bar bar) {
    	
    	 String description="";
    	int size = bar.getSize();
		for(int i=0;i<size;i++){ 
			description+=bar.getRibLetters()[i] + "= ";
			description+=bar.getRibValues()[i] +" ," ;
		}
    	
    	
    	return description;
    	
	}
    
  /**
   * Draws one line in 8-point bold at absolute page coordinates, measured in points from the
   * bottom-left corner; bfBold must already be set.
   */
  private void createHeadings(PdfContentByte cb, float x, float y, String text){

    	
    	cb.beginText();
    	cb.setFontAndSize(bfBold, 8);
    	cb.setTextMatrix(x,y);
    	cb.showText(text.trim());
    	cb.endText();
    	
    }

	
    /**
     * Writes the whole order page and then opens it; personName is drawn as a footer near the
     * bottom right.
     */
    private void generatePDF(String personName){
    	
    	Document document = new Document();
    	
    	// If pdfFile is still null because storage was unavailable, the FileOutputStream
    	// constructor throws, and the outer catch prints the stack trace and tells the user.
    	try{
    		PdfWriter docWriter = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
    		
    		// The document must be open before its direct content is used for drawing.
    		document.open();
    		PdfContentByte cb = docWriter.getDirectContent();
    		
    		initializeFonts();
    		
   		// Logo
   			 try{
   				 // Any failure loading or placing the logo is swallowed, so the rest of the page
   				 // still prints.
   				 String uri = ReBarOrderSettingScreen.getProjectLogo(this);
   				 Image companyLogo = Image.getInstance(uri);
    		    					
   				 float logoWidth = companyLogo.getScaledWidth();
   				 float logoHeight = companyLogo.getScaledHeight();
    		       float pdfWidth = docWriter.getPageSize().getWidth();
    		       
    		       companyLogo.setAbsolutePosition(25, 700);
    		       // Scales the logo to a quarter of the page width, keeping its aspect ratio. On
    		       // the default 595-point-wide A4 page, a 400x200 image becomes about 148.75x74.4
    		       // points, with its bottom-left corner at (25, 700).
    		       companyLogo.scaleAbsolute(pdfWidth/4, (pdfWidth/4) * logoHeight/logoWidth);
    		       document.add(companyLogo);
    		       
    		       
    		       
   			 } catch (Exception e){}

    		       
    		// Heading
    		createHeadings(cb,400,780, "Project Name: " + ReBarOrderSettingScreen.getProjectName(this));
    		// Headings sit 15 points apart, stepping down from y 780.
    		createHeadings(cb,400,765,"Project st.: ");
    		createHeadings(cb,400,750,"Project City");
    		
    		//Table
    		PdfPTable table = new PdfPTable(new float[]{1.5f ,2.0f, 5.0f, 2.0f, 2.0f});
    		// The relative widths 1.5, 2, 5, 2 and 2 sum to 12.5, so at 500 points the columns are
    		// 60, 80, 200, 80 and 80 points wide.
    		table.setTotalWidth(500);
    		
    		PdfPCell cell = new PdfPCell(new Phrase("Shape"));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(cell);
        
        PdfPCell cell1 = new PdfPCell(new Phrase("Diameter"));
        cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell1);
        
        PdfPCell cell2 = new PdfPCell(new Phrase("Item Description/length"));
        cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell2);
        
        PdfPCell cell3 = new PdfPCell(new Phrase("Quantity"));
        cell3.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell3);
        
        PdfPCell cell4 = new PdfPCell(new Phrase("Weight"));
        cell4.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(cell4);
       
        
    		
    		// Marks the first row, the column titles, as the header row.
    		table.setHeaderRows(1);
    		
    		// Do table using Array List
    		
    		ArrayList <Bar> savedBarsToPrint = getSavedBars();
    		int[] itemsQuantity = new int[1];
    		itemsQuantity[0] = 1;
    		int i = 0;
    		
    		// An exception while filling rows ends the loop quietly, and the rows added so far are
    		// still written.
    		try{
    		for(; i < savedBarsToPrint.size(); i++)
    		{
    			Bar barToPrint = savedBarsToPrint.get(i);
    			
    			// An empty cell fills the Shape column so each bar takes exactly five cells, one
    			// full row.
    			PdfPCell cellQ = new PdfPCell();
    			table.addCell(cellQ);
    			table.addCell("" + barToPrint.getBarDiameter());
    			
    			String des = createDescription(barToPrint);
    			table.addCell(des);
    			table.addCell("" + barToPrint.getBarQuantity());
    			
    			double weight = barToPrint.getBarWeight();
    			table.addCell("" + weight);
    			
    		}
    		} 
    		catch (Exception e) {}
    		
    		int fromRow = 0;
    		int toRow = -1;
    		
    		// A toRow of -1 means through the last row. The table is drawn directly, with its top
    		// edge at y 650 and starting at the left margin, outside the document flow.
    		table.writeSelectedRows(fromRow, toRow,
    				document.leftMargin(), 650, docWriter.getDirectContent());
    		
    		createHeadings(cb,450,135,personName);
    	// Closing finishes writing the file, which must happen before a viewer is asked to open
    	// it.
    	document.close();
    // The file URI is handed to whichever app handles the application/pdf type.
    Uri path = Uri.fromFile(pdfFile);
	Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
	pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	pdfOpenintent.setDataAndType(path, "application/pdf");
// Starting the viewer is wrapped separately, so a missing PDF app only asks the user to install one
// after the file is written.
try{	
	startActivity(pdfOpenintent);
    	}catch (Exception e) {
    		Toast.makeText(this, "Please install a PDF viewer.", Toast.LENGTH_SHORT).show();}
    	
    }
    
    catch (Exception e) {
    	
    	e.printStackTrace();
    	Toast.makeText(this, "Oops, the order could not be printed", Toast.LENGTH_LONG).show();}
    }
    
    
/**
 * Returns null, so generatePDF's guarded row loop stops at once and the table holds only its
 * header row.
 */
private ArrayList <Bar> getSavedBars() {
	return null;
}


/**
 * If storage is unavailable, pdfFile keeps its previous value (null on the first print), and
 * generatePDF still runs.
 */
public void printDocument(View view){
    	
    	if(isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
    		pdfFile = new File(getExternalFilesDir(filepath),filename);
    		
    	} else {
    		Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
    	}
    // Printed as the footer at (450, 135).
    String personName ="This bar order was produced by Rivermoor";
    generatePDF(personName);
    }

    /**
     * Failures are only logged and leave bfBold unchanged, so after a failed first call
     * createHeadings has no font.
     */
    private void initializeFonts() {

    	try{
    		bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
    		
    	} catch (DocumentException de){
    		de.printStackTrace();
    	}
    	
    	catch (IOException d) {
    		
    		d.printStackTrace();
    	}
		
	}
	/**
	 * True only when storage is mounted read-only; printDocument needs this to be false and the
	 * next check to be true.
	 */
	private static boolean isExternalStorageReadOnly(){
    	String extStorageState = Environment.getExternalStorageState();
    	if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)){
    		return true;
    	}
    	return false;
    }
    
    /**
     * True only for MEDIA_MOUNTED, the state in which both reading and writing are allowed.
     */
    private static boolean isExternalStorageAvailable(){
    	String extStorageState = Environment.getExternalStorageState();
    	if (Environment.MEDIA_MOUNTED.equals(extStorageState)){
    		return true;
    	}
    	return false;
    }
 
}
