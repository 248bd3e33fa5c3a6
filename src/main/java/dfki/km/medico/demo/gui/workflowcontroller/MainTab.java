/*
 * Swing panel that runs a six-step analysis of one DICOM file and colours six indicator buttons to
 * show progress. Step 1 loads and shows the file and reads its body region. Step 2 maps each
 * derived region to FMA concepts, and step 3 collects concept/classifier-annotation pairs for
 * them. Step 4 looks up a classifier for each pair and, when one is found, calls step 5
 * (tissue-type contrast) and step 6 (classification and display). The steps pass results only
 * through instance fields, so they must run in order, one per "next step" click of the shared
 * StateManager or all at once.
 */
package dfki.km.medico.demo.gui.workflowcontroller;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.strings.StringUtils;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.fe.ClassifierApplications;
import dfki.km.medico.metadata.DicomHeaderExtractorApplication;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.ws.WSTripleStoreAccessFMA;
import dfki.km.medico.tsa.ws.WSTripleStoreAccessMedico;

import ij.ImagePlus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;

public class MainTab extends JPanel {

	private static final long serialVersionUID = -4103691318958541202L;

	/**
	 * The step buttons only serve as indicators: setColorVector paints them, and no listeners are
	 * attached to them.
	 */
	private JButton button1, button2, button3, button4, button5;
	private JButton button6;
	private JLabel statusLabel;
	private JTextField fileUri;
	private Properties demonstratorProperties;

	private DicomHeaderExtractorApplication dhe;
	private String sBR;
	/**
	 * Holds the current image in URI form; step1 sets it, and step5 either adapts this image or
	 * passes it on unchanged.
	 */
	private String sUri = null;
	private String sBRasFMAConcept;
	/**
	 * Created in step2 and reused by steps 3 to 5, so those steps need step2 to have looped over
	 * at least one region.
	 */
	private WSTripleStoreAccessMedico tsam;
	/**
	 * Encoded concept/classifier-annotation strings, built and deduplicated by step3 and consumed
	 * by step4.
	 */
	private List<String> list;
	/**
	 * Region names from step1 feed step2, which fills listFMAConcepts for step3.
	 */
	private List<String> listDicomBodyRegions;
	private List<String> listFMAConcepts;
	private ImagePlus ipImg, ipImgContrastEnhanced, ipImgVisualized;
	private TextConsole textConsole;
	
	private static final Logger logger = Logger.getRootLogger();

	
	/**
	 * Properties are loaded from a path relative to the working directory; if loading fails the
	 * stack trace is printed and the properties stay empty, so the default file field starts
	 * empty and the file chooser opens in its default folder.
	 */
	public MainTab() {
		setLayout(new BorderLayout());
		this.demonstratorProperties = new Properties();
		try (FileReader reader = new FileReader(new File("src/main/resources/config/demonstrator.properties"))) {
			this.demonstratorProperties.load(reader);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		initWorkflow();
		// getControlBar reads demonstratorProperties, so the properties must be loaded before it
		// runs.
		add(getControlBar(), BorderLayout.NORTH);
		add(getStatusDispay(), BorderLayout.CENTER);
		add(getStatusBar(), BorderLayout.SOUTH);
	}

	/**
	 * Log4j is configured from a path relative to the working directory, and the lists start empty
	 * so later steps see empty lists rather than null.
	 */
	private void initWorkflow() {
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		list = new ArrayList<String>();
		listDicomBodyRegions = new ArrayList<String>();
		listFMAConcepts = new ArrayList<String>();
	}
	
	/**
	 * Builds two rows: the file path field and Open button on top, and the reset, next, run and
	 * quit buttons below.
	 */
	private JComponent getControlBar() {
		JPanel parentPanel = new JPanel();
		parentPanel.setLayout(new GridLayout(2,1));
		parentPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Controller"), BorderFactory
						.createEmptyBorder(3, 3, 3, 3)));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		
		JButton buttonReset = new JButton();
		buttonReset.setIcon(new ImageIcon("data/icons/Rewind24.gif"));
		buttonReset.setToolTipText("reset to start");
		buttonReset.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Reset only rewinds the shared state and recolours; the lists, fields and open
				// image windows are kept.
				StateManager.getInstance().reset();
				updateColors();
			}
		});
		buttonPanel.add(buttonReset);

		JButton buttonNext = new JButton();
		buttonNext.setIcon(new ImageIcon("data/icons/StepForward24.gif"));
		buttonNext.setToolTipText("next step");
		buttonNext.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The state advances first, then the step for the new state runs. States 5 and 6
				// have no case because step4 calls step5 and step6 itself.
				StateManager.getInstance().nextStep();
				switch (StateManager.getInstance().getState()) {
				case 1:
					step1();
					break;
				case 2:
					step2();
					break;
				case 3:
					step3();
					break;
				case 4:
					step4();
					break;
				}
			}
		});
		buttonPanel.add(buttonNext);

		JButton buttonRun = new JButton();
        buttonRun.setIcon(new ImageIcon("data/icons/Play24.gif"));
		buttonRun.setToolTipText("run the whole workflow");
		buttonRun.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs steps 1 to 4 directly without advancing StateManager. If step1 finds no
				// body region it empties listDicomBodyRegions, so step2 maps nothing and step3
				// shows its no-FMA-concept message.
				step1();
				step2();
				step3();
				step4();
			}
		});
		buttonPanel.add(buttonRun);

        JButton buttonQuit = new JButton();
        buttonQuit.setIcon(new ImageIcon("data/icons/Stop24.gif"));
		buttonQuit.setToolTipText("quit the demonstrator");
		buttonQuit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		buttonPanel.add(buttonQuit);
		
		
		JPanel chooserPanel = new JPanel();
		chooserPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		fileUri = new JTextField(15);
		fileUri.setText(demonstratorProperties.getProperty("defaultDicomFile"));
		chooserPanel.add(fileUri);
		JButton buttonOpen = new JButton("Open");
		buttonOpen.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// JFileChooser uses the parent folder when given a non-directory, so a default
				// file path opens the chooser in that file's folder.
				JFileChooser fc = new JFileChooser(new File(demonstratorProperties.getProperty("defaultDicomFile", "")));
				fc.addChoosableFileFilter(new DicomFilter());
				if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
					// Only the text field changes here; the file is read when step1 runs.
					fileUri.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
		chooserPanel.add(buttonOpen);

		parentPanel.add(chooserPanel);
		parentPanel.add(buttonPanel);
		return parentPanel;
	}

	/**
	 * The six buttons must exist before updateColors, because setColorVector paints all of them.
	 */
	private JComponent getStatusDispay() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Workflow Step"), BorderFactory
						.createEmptyBorder(3, 3, 3, 3)));
		button1 = new JButton("DICOM Extraction Module");
		panel.add(button1);
		panel.add(Box.createVerticalStrut(10));
		button2 = new JButton("DICOM Body Region as FMA Concept");
		panel.add(button2);
		panel.add(Box.createVerticalStrut(10));
		button3 = new JButton("Anatomical Entities in Body Region");
		panel.add(button3);
		panel.add(Box.createVerticalStrut(10));
		button4 = new JButton("Retrieval of Visual Classifiers");
		panel.add(button4);
		panel.add(Box.createVerticalStrut(10));
		button5 = new JButton("Contrast Enhancement");
		panel.add(button5);
		panel.add(Box.createVerticalStrut(10));
		button6 = new JButton("Visual Classifiers");
		panel.add(button6);
		panel.add(Box.createVerticalStrut(10));
		updateColors();
		return panel;
	}

	/**
	 * Replaces textConsole, which every later step writes to, so step1 must run first in each
	 * session.
	 */
	private void step1() {
		setColorVector(1, 0, 0, 0, 0, 0);
		textConsole = new TextConsole();
		MedicoResource mr = new MedicoResource(this.fileUri.getText());
		if (mr.exists()){
			// Closing the previous original image keeps only one such window open across repeated
			// runs.
			if (ipImg!=null){
				ipImg.close();
			}
			ipImg = new ImagePlus(mr.getFile().getAbsolutePath());
			ipImg.setTitle("Original Version of "+mr.getRDF2GoURI().toString());
			ipImg.show();
		} else {
			System.out.println("could not open"+fileUri.getText());
		}
		textConsole.addLine("This workflow processes file "+mr.getFile().getAbsolutePath());
		this.statusLabel.setText("retrieving file...");
		try {
			// The resource is rebuilt from its URI so sUri holds URI form (a path becomes a file: URI,
			// with spaces escaped).
			mr = new MedicoResource(new URI(mr.getJavaURI().toString()));
			this.sUri = mr.getJavaURI().toString();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		this.statusLabel
				.setText("extracting metadata from DICOM image...");

		TripleStoreConnectionMedico tscmImage = new TripleStoreConnectionMedico();
		// Registers the image as a Mieo_Image in a new triple-store model.
		new Mieo_Image(tscmImage.getModel(), mr.getRDF2GoURI(), true);
		TripleStoreUtils.getStringSerialization(tscmImage.getModel());

		dhe = new DicomHeaderExtractorApplication();
		this.statusLabel.setText("extracting body region...");

		// The body region is read through the URI-form sUri, not through the raw field text.
		sBR = DicomHeaderExtractorApplication.getBodyRegion(this.sUri);
		textConsole.addLine("DICOM Body Region is "+sBR);
		// On a missing body region ("-null-") the state is reset and no region is passed on.
		if ("-null-".equals(sBR)){
			JOptionPane.showMessageDialog(null,"Error: Could not extract DICOM body region meta information.");
			StateManager.getInstance().reset();
			updateColors();
			listDicomBodyRegions = new ArrayList<String>();
			return;
		}
		textConsole.addLine("Expanding DICOM Body Region to Compensate Dicom Insufficiency");
		// One DICOM region expands to a list of regions, and step2 maps each of them separately.
		listDicomBodyRegions = DicomHeaderExtractorApplication.solveDicomInsufficiency(sBR);
		
		this.statusLabel.setText("Metadata Extraction done");
		setColorVector(2, 0, 0, 0, 0, 0);
	}

	/**
	 * listFMAConcepts is cleared first so repeated runs do not pile up concepts. Regions without
	 * an FMA concept are logged with null but left out of the list.
	 */
	private void step2() {
		setColorVector(0, 1, 0, 0, 0, 0);

		// TODO Hack
		listFMAConcepts.clear();
		for (String sBodyRegion : listDicomBodyRegions){
			this.statusLabel
			.setText("retrieving FMA concept ID for DICOM body region...");
			// A new accessor is built for each region; the last one stays in the field for steps 3
			// to 5.
			tsam = new WSTripleStoreAccessMedico();
			WSTripleStoreAccessFMA tsaFMA = new WSTripleStoreAccessFMA();
			sBRasFMAConcept = tsaFMA.getConceptForDicomBodyPartExamined(sBodyRegion);
			if (sBRasFMAConcept!=null){
				listFMAConcepts.add(sBRasFMAConcept);
			}
			// TODO report to user if you could map to fma ok or not
			textConsole.addLine("FMA concept URL of "+sBodyRegion+" is "+sBRasFMAConcept);
			this.statusLabel.setText("done");
			setColorVector(0, 2, 0, 0, 0, 0);
		}
	}

	/**
	 * Rebuilds list from scratch: each FMA concept adds the strings returned by the triple-store
	 * query, and null results are skipped.
	 */
	private void step3() {
		setColorVector(0, 0, 1, 0, 0, 0);
		
		list = new ArrayList<String>();
		if (!listFMAConcepts.isEmpty()) {
			for (String sFMAConcept : listFMAConcepts){
				List<String> listAdd = new ArrayList<String>();
				this.statusLabel
						.setText("retrieving list of classifiers for this body region..."+sFMAConcept);
				textConsole.addLine("retrieving list of classifiers for this body region..."+sFMAConcept);
				boolean bAlreadyProcessed = false;
				// TODO Hack if thorax, use Male_thorax and Thoracic_segment_of_male_trunk to get annotations
				if (sFMAConcept.equals("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Thorax")){
					bAlreadyProcessed = true;
					listAdd = tsam.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(
						"http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Male_thorax");
					if (listAdd!=null)list.addAll(listAdd);
					listAdd = tsam.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(
						"http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Thoracic_segment_of_male_trunk");
					if (listAdd!=null) list.addAll(listAdd);
				}
				if (!bAlreadyProcessed){
					listAdd = tsam.getFMAConceptsWithHasClassifierAnnotationUsingConstitutionalPartAndRegionalPart(
						sFMAConcept);
					if (listAdd!=null) list.addAll(listAdd);
				}
				this.statusLabel.setText("done");
			}

		} else {
			// With no concepts the state is reset, and the method carries on with an empty list,
			// so step4 later has nothing to process.
			JOptionPane.showMessageDialog(null,"Error: Could not map DICOM body region to any FMA concept.");
			StateManager.getInstance().reset();
		}
		
        // removing redundant entries
			ArrayList<String> alSWithoutRedundant = new ArrayList<String>(); 
	        // Deduplication keeps the first occurrence of each entry and its order, for example
	        // [a, b, a, c] becomes [a, b, c]. The contains check makes it quadratic in list size.
	        for(String s: this.list)
	              if(alSWithoutRedundant.contains(s)==false)
	                     alSWithoutRedundant.add(s);
	        this.list = alSWithoutRedundant;

		
		setColorVector(0, 0, 2, 0, 0, 0);
	}

	/**
	 * Each entry triggers its own run of steps 5 and 6, so several classifiers give several
	 * contrast and classification rounds and several result windows.
	 */
	private void step4() {
		setColorVector(0, 0, 0, 1, 0, 0);
		this.statusLabel.setText("retrieving list of visual classifiers...");
		System.out.println("list size="+list.size());
		for (String s : list) {
			setColorVector(0, 0, 0, 1, 0, 0);
			this.statusLabel.setText("retrieving list of visual classifiers...");
			// decodeString splits an entry into the concept URI at index 0 and the
			// classifier-annotation URI at index 1.
			String[] sSplit = StringUtils.decodeString(s);
			String sUriConcept = sSplit[0];
			String sUriClassifierAnnotation = sSplit[1];
			String sUriClassifier = tsam.getClassifierForClassifierAnnotation(sUriClassifierAnnotation);
			this.statusLabel.setText("retrieving list of visual classifiers done");
			
			textConsole.addLine("For FMA concept "+sUriConcept);
			textConsole.addLine("  -> Found visual classifier "+sUriClassifier);
			textConsole.addLine("  -> with classifier annotation "+sUriClassifierAnnotation);
			setColorVector(0, 0, 0, 2, 0, 0);
			// TODO Hack
			if (sUriConcept!=null && sUriClassifier!=null){
				step5(sUriConcept, sUriClassifier);
			}
		}

	}

	/**
	 * Looks up the concept's tissue type. When one exists, the image at sUri is adapted to it and
	 * shown, and the adapted URI is passed on; otherwise step6 gets the unmodified sUri.
	 */
	private void step5(String sUriConcept, String sUriClassifier) {
		setColorVector(0, 0, 0, 0, 1, 0);
		this.statusLabel.setText("adjusting contrast...");
		String sTT = tsam.getTissueType(sUriConcept);
		textConsole.addLine("  -> found TissueType concept "+sTT);
		// adjust contrast
		String sTTImg = this.sUri;
		if (sTT!=null){
			sTTImg = tsam.adaptToTissueType(this.sUri, sTT);
			MedicoResource mr = new MedicoResource(sTTImg);
			
			ipImgContrastEnhanced = new ImagePlus(mr.getFile().getAbsolutePath());
			ipImgContrastEnhanced.setTitle("Contrast Enhanced "+mr.getRDF2GoURI().toString());
			ipImgContrastEnhanced.show();
		};
		setColorVector(0, 0, 0, 0, 2, 0);
		this.statusLabel.setText("adjusting contrast done");
		step6(sTTImg, sUriClassifier, sUriConcept);
	}

	private void step6(String sTTImg, String sUriClassifier, String sUriConcept) {
		setColorVector(0, 0, 0, 0, 0, 1);
		this.statusLabel.setText("applying classifier...");
		textConsole.addLine("  -> applying classifier "+sUriClassifier+" on image");
		ClassifierApplications ca = new ClassifierApplications();
		MedicoResource mrImgTT = new MedicoResource(sTTImg);
		// The classifier result comes back as an RDF model; when the model is empty nothing is
		// shown, but the step is still marked done.
		Model m = ca.classifyImage_modelBased(mrImgTT,
				sUriClassifier, sUriConcept);
		if (!m.isEmpty()) {
			// The model is loaded into a triple-store connection so its statements can be
			// searched. The object of the visualization-URL statement is the result image, and the
			// hasComponent objects are the image regions, which are counted for the console.
			TripleStoreConnection tsc = new TripleStoreConnection();
			tsc.addModel(m);
			Node image = tsc
					.getFindStatementsObject(Variable.ANY,
							Mieo_Image.MANO_HASIMAGEVISUALIZATIONURL,
							Variable.ANY);
			List<Node> imageRegions = tsc.getFindStatementsObjects(Variable.ANY,
					Mieo_Image.MANO_HASCOMPONENT, Variable.ANY);
			if (imageRegions != null)
				textConsole.addLine("found "+imageRegions.size()+" imageRegions");
			else
				textConsole.addLine("found no imageRegions");
			if (image != null) {
				String sUriVisualizedFile = image.toString();
				System.out.println("visualizing features..."+sUriVisualizedFile);
				MedicoResource mr = new MedicoResource(sUriVisualizedFile);
				ipImgVisualized = new ImagePlus(mr.getFile().getAbsolutePath());
				ipImgVisualized.setTitle("Classification Result for "+mr.getRDF2GoURI().toString());
				ipImgVisualized.show();
			}
			System.out.println("visualizing features done");
		}

		this.statusLabel.setText("applying classifier done");
		textConsole.addLine("  -> classification finished!");
		setColorVector(0, 0, 0, 0, 0, 2);
	}

	private JComponent getStatusBar() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Status"), BorderFactory
						.createEmptyBorder(3, 3, 3, 3)));
		statusLabel = new JLabel();
		panel.add(statusLabel);
		updateStatus();
		return panel;
	}

	/**
	 * Only state 0 writes text; in any other state the label keeps its current text.
	 */
	private void updateStatus(){
		if (StateManager.getInstance().getState()==0){
			statusLabel.setText("ready");
		}
	}
	
	/**
	 * States 1 to 6 each light one button red, and state 0 greys all of them; any other value
	 * leaves the colours unchanged.
	 */
	private void updateColors(){
		switch (StateManager.getInstance().getState()){
			case 0: setColorVector(0, 0, 0, 0, 0, 0);break;
			case 1: setColorVector(1, 0, 0, 0, 0, 0);break;
			case 2: setColorVector(0, 1, 0, 0, 0, 0);break;
			case 3: setColorVector(0, 0, 1, 0, 0, 0);break;
			case 4: setColorVector(0, 0, 0, 1, 0, 0);break;
			case 5: setColorVector(0, 0, 0, 0, 1, 0);break;
			case 6: setColorVector(0, 0, 0, 0, 0, 1);break;
		}
	}
	
	/**
	 * Each argument sets one button: 0 is grey (inactive), 1 is red (running) and any other value
	 * is green (done). For example (0, 2, 0, 0, 0, 0) shows step 2 finished and the rest inactive.
	 */
	private void setColorVector(int b1,int b2,int b3,int b4,int b5,int b6){
		Color running = Color.red;
		Color done = Color.green;
		Color inactive = Color.lightGray;
		if (b1==0) button1.setBackground(inactive); else
			if (b1==1) button1.setBackground(running); else 
				button1.setBackground(done);
		if (b2==0) button2.setBackground(inactive); else
			if (b2==1) button2.setBackground(running); else 
				button2.setBackground(done);
		if (b3==0) button3.setBackground(inactive); else
			if (b3==1) button3.setBackground(running); else 
				button3.setBackground(done);
		if (b4==0) button4.setBackground(inactive); else
			if (b4==1) button4.setBackground(running); else 
				button4.setBackground(done);
		if (b5==0) button5.setBackground(inactive); else
			if (b5==1) button5.setBackground(running); else 
				button5.setBackground(done);
		if (b6==0) button6.setBackground(inactive); else
			if (b6==1) button6.setBackground(running); else 
				button6.setBackground(done);
	}
}
