/*
 * Shows a mutable list of OtherUser entries, owned by the caller, with a delete button on each
 * row. removeUser and addUser change that list in place, fire the callbacks and then notify the
 * RecyclerView, so the caller's list and the screen stay in step.
 */
package com.example.trainingapp.data.adpater

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.example.trainingapp.R
import com.example.trainingapp.data.model.OtherUser

class OtherUserAdapter(
    private val userList: MutableList<OtherUser>,
    private val onUserListChanged: () -> Unit,
    private val onUserRemoved: (OtherUser) -> Unit
) : RecyclerView.Adapter<OtherUserAdapter.UserViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.other_participant_item_view, parent, false)
        return UserViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = userList[position]
        holder.name.text = user.name
        holder.fpoName.text = user.fpoName
        holder.fpoName.visibility =
            if (user.fpoName.isNotEmpty()) View.VISIBLE else View.GONE

        holder.deleteButton.setOnClickListener {
            // The position is read at tap time, so the right entry is removed even after earlier
            // deletions shift the rows. It is NO_POSITION while the row is leaving the adapter,
            // and then the tap is ignored.
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                removeUser(currentPosition)
                Toast.makeText(holder.itemView.context, "User deleted", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getItemCount() = userList.size


    /**
     * onUserRemoved gets the removed entry before onUserListChanged runs. Both run before the
     * RecyclerView is notified.
     */
    fun removeUser(position: Int) {
        val removedUser = userList[position]
        userList.removeAt(position)
        onUserRemoved(removedUser)
        onUserListChanged()
        notifyItemRemoved(position)
    }

    fun addUser(user: OtherUser) {
        userList.add(user)
        onUserListChanged()
        // The new entry is last, so adding to a list of 3 inserts at position 3.
        notifyItemInserted(userList.size - 1)
    }


    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.nameTextView)
        val fpoName: TextView = itemView.findViewById(R.id.fpoNameTextView)
        val deleteButton: ImageView = itemView.findViewById(R.id.deleteButton)
    }
}
