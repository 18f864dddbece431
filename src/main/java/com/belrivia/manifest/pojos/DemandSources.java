/*
 * Holds the workflow name and the ordered demand sources as both a list and a queue built from it.
 * setDemandSourceList rebuilds the queue, so polling the queue leaves the list intact, and getters
 * return new empty collections when nothing was set.
 */
package com.belrivia.manifest.pojos;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class DemandSources {

	private ArrayList<DemandSource> demandSourceList;
	private Queue<DemandSource> demandSourceQueue;
	private String workflow;

	public String getWorkflow() {

		return workflow;
	}

	public void setWorkflow(String workflow) {

		this.workflow = workflow;
	}

	public ArrayList<DemandSource> getDemandSourceList() {

		return demandSourceList != null ? demandSourceList
				: new ArrayList<DemandSource>();
	}

	public void setDemandSourceList(ArrayList<DemandSource> demandSourceList) {

		this.demandSourceList = demandSourceList;
		this.setDemandSourceQueue(demandSourceList);
	}

	private void setDemandSourceQueue(
			ArrayList<DemandSource> demandSourceList) {

		// The copy means later changes to the list are not seen by the queue; a null list throws
		// here.
		demandSourceQueue = new LinkedList<DemandSource>(demandSourceList);
	}

	public Queue<DemandSource> getDemandSourceQueue() {

		return demandSourceQueue != null ? demandSourceQueue
				: new LinkedList<DemandSource>();
	}
}
